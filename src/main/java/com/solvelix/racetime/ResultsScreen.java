/*
 * Shows the tournament results screen. show loads the current tournament entry, builds headings, a
 * trophy or ribbon badge, the place, times and player count, and sets a car sprite moving. onTick
 * keeps the car moving while the screen is open. Space, enter, message 200 and selection all lead
 * to dismiss, which opens the menu screen only once. getProgress reveals the root node, plays the
 * results tween and claims the tournament reward, guarded so it runs once per instance.
 */
package com.solvelix.racetime;

class ResultsScreen extends TextLabelFactory implements Stoppable {
    /**
     * Set by show before buildLayout, which reads its token, rank, score, tierScore and userCount.
     */
    RaceEntry tournament = null;
    /**
     * Set by dismiss; after that the car stops being moved, keys are ignored and no further menu
     * is started.
     */
    boolean closed = false;
    /**
     * Guards getProgress so the tween and reward claim happen at most once per screen.
     */
    boolean dismissed = false;

    /** Builds the runtime entities from the layout. */
    public final int refresh() {
        return onSpriteSet();
    }

    public final boolean isDismissed() {
        return dismissed;
    }

    public final int setDismissed(boolean d) {
        dismissed = d;
        return 0;
    }

    @Override
    public final int onTick(float f) {
        if (!this.closed) {
            // Label 125 is the car view made in buildLayout's time row. A running car moves by
            // width × f × -5 each tick: with width 80 and f 0.016, that is -6.4.
            CarView carView = getLabel(125, true);
            if (carView.isRunning()) {
                carView.shiftParts(carView.getWidth() * f * -5.0f, 0.0f);
            }
        }
        return 0;
    }

    @Override
    public final int onMessage(int i, EventData event, EventData event2) {
        if (i == 200) {
            dismiss();
        }
        return 0;
    }

    @Override
    public final boolean isStopped() {
        return true;
    }

    public final ResultsScreen show(boolean z) {
        super.setCaption("results");
        this.tournament = AccountManager.getCurrentTimedItem(1);
        buildLayout();
        refresh();
        // tournament.credits is the car lookup key; with no match, the car view is left as
        // buildLayout created it.
        CarData findCarByName = CarRegistry.findCarById(this.tournament.credits, true);
        if (findCarByName != null) {
            CarView carView = getLabel(125, true);
            carView.setCar(findCarByName);
            carView.setRotation(-90.0f);
            carView.startFlames();
            carView.setThrusting(true);
            // The car is offset by its own width on the negative side, the same direction onTick
            // keeps moving it.
            carView.shiftParts(-carView.getWidth(), 0.0f);
            carView.setVisible(true);
        }
        IconBar.refresh();
        IconBar.show(4, false);
        ScreenManager.push(this);
        // With z true, the root stays hidden and getProgress is not called here; otherwise the
        // results are revealed and the reward is claimed straight away.
        if (z) {
            getRootNode().setVisible(false);
        } else {
            getProgress();
        }
        return this;
    }

    @Override
    public final boolean onKey(String str) {
        boolean z = false;
        // Only space and enter are handled, and neither is consumed once the screen is closed.
        if (!this.closed && (str.compareTo(" ") == 0 || str.compareTo("enter") == 0)) {
            onMessage(200, null, null);
            z = true;
        }
        return z;
    }

    /**
     * Selecting the screen dismisses it as a side effect and always reports true.
     */
    @Override
    public final boolean isSelectable() {
        dismiss();
        return true;
    }

    public final int buildLayout() {
        String str = TrackManager.getTrack(this.tournament.token).displayName;
        int findTierIndex = this.tournament.findTierIndex();
        // Indices 0 to 2 are trophy tiers. Any other index falls back to tierForTime on the score
        // plus 3, so it lands in the ribbon cases from 3 up.
        if (findTierIndex < 0 || findTierIndex > 2) {
            findTierIndex = GarageStats.tierForTime(this.tournament, this.tournament.score, 2) + 3;
        }
        int rank = this.tournament.rank;
        // Stored scores are subtracted from 3600000 to get the values passed to formatLapTime; a
        // score of 3510000 gives 90000.
        int yourTime = 3600000 - this.tournament.score;
        int firstPlaceTime = 3600000 - this.tournament.tierScore;
        String placeText = AppUtils.formatThousands(rank) + AppUtils.formatOrdinal(rank, false);
        String yourTimeText = AppUtils.formatLapTime(yourTime, false);
        String firstPlaceText = AppUtils.formatLapTime(firstPlaceTime, false);
        int ribbonColor;
        String ribbonText;
        String badgeImage;
        // Trophy tiers report the item value 14, 15 or 16 to FriendsCache under the tier name and
        // leave the ribbon text empty. Ribbon tiers set a title and colour instead, and anything
        // past 4 counts as NOVICE.
        if (findTierIndex == 0) {
            FriendsCache.onUpdate("gold", AccountManager.getItemValue(14));
            ribbonColor = 0;
            ribbonText = "";
            badgeImage = "trophy_gold";
        } else if (findTierIndex == 1) {
            FriendsCache.onUpdate("silver", AccountManager.getItemValue(15));
            ribbonColor = 0;
            ribbonText = "";
            badgeImage = "trophy_silver";
        } else if (findTierIndex == 2) {
            FriendsCache.onUpdate("bronze", AccountManager.getItemValue(16));
            ribbonColor = 0;
            ribbonText = "";
            badgeImage = "trophy_bronze";
        } else if (findTierIndex == 3) {
            ribbonColor = 8213511;
            ribbonText = "MASTER";
            badgeImage = "ribbon_gold";
        } else if (findTierIndex == 4) {
            ribbonColor = 4415082;
            ribbonText = "PRO";
            badgeImage = "ribbon_silver";
        } else {
            ribbonColor = 7884047;
            ribbonText = "NOVICE";
            badgeImage = "ribbon_bronze";
        }
        int userCount = this.tournament.userCount;
        UiNode rootScene = rootScene();
        UiNode.colorPanel(rootScene, 0.0f, 0.0f, 640.0f, 960.0f, 0, 10, 25002);
        UiNode.label(rootScene, 0.0f, 70.0f, 500.0f, 42.0f, 120, 100, str + " Tournament", "hdr", 42.0f, 16777215, 0, 0, false);
        UiNode.label(rootScene, 0.0f, 115.0f, 500.0f, 42.0f, 120, 101, "Results", "hdr", 42.0f, 16777215, 0, 0, false);
        UiNode panel = UiNode.colorPanel(rootScene, 0.0f, 190.0f, 640.0f, 300.0f, 64, 110, 0).setAlpha(0.15f);
        // Trophy tiers stack a CHAMPION ribbon sprite on the badge. Ribbon tiers write the tier
        // title in its colour on the badge, and the place line sits at a different offset.
        if (findTierIndex <= 2) {
            UiNode ribbon = UiNode.sprite(UiNode.sprite(panel, 0.0f, -58.0f, 256.0f, 256.0f, 126, 110, badgeImage, -1, 0.0f, 0.0f, 1.0f, 1.0f), 0.0f, -23.0f, 297.0f, 80.0f, 28, 115, "trophy_ribbon", -1, 0.0f, 0.0f, 1.0f, 1.0f);
            UiNode.label(ribbon, -2.0f, 0.0f, 297.0f, 66.0f, 26, 115, "CHAMPION", "hdr", 38.0f, 16777215, 0, 0, false);
            UiNode.label(panel, 0.0f, 8.0f, 120.0f, 42.0f, 124, 120, placeText + " Place!", "txt", 42.0f, 16777215, 0, 0, false);
        } else {
            UiNode.label(UiNode.sprite(panel, 0.0f, -30.0f, 256.0f, 256.0f, 126, 110, badgeImage, -1, 0.0f, 0.0f, 1.0f, 1.0f), -1.0f, 48.0f, 256.0f, 70.0f, 28, 110, ribbonText, "hdr", 38.0f, ribbonColor, 0, 0, false);
            UiNode.label(panel, 0.0f, 20.0f, 120.0f, 42.0f, 124, 120, placeText + " Place!", "txt", 42.0f, 16777215, 0, 0, false);
        }
        UiNode timeRow = UiNode.emptyContainer(rootScene, 0.0f, 530.0f, 640.0f, 99.0f, 120, 131);
        UiNode.label(timeRow, 0.0f, 0.0f, 160.0f, 32.0f, 24, 130, "Your Time", "txt", 32.0f, 46335, 0, 0, false);
        UiNode.label(timeRow, 0.0f, 40.0f, 160.0f, 42.0f, 24, 131, yourTimeText, "txt", 42.0f, 16777215, 0, 0, false);
        // Creates the disabled car view with id 125 that show and onTick later fetch through
        // getLabel(125, true).
        TextLabelFactory.carView(timeRow, 240.0f, 19.5f, 80.0f, 80.0f, 24, 125, "").setPivot(0.5f, 0.5f).setEnabled(false);
        UiNode.label(rootScene, 0.0f, 640.0f, 460.0f, 32.0f, 120, 150, "Players", "txt", 32.0f, 46335, 0, 0, false);
        UiNode.label(rootScene, 0.0f, 680.0f, 460.0f, 42.0f, 120, 151, AppUtils.formatThousands(userCount), "txt", 42.0f, 16777215, 0, 0, false);
        UiNode.label(rootScene, 0.0f, 750.0f, 460.0f, 32.0f, 120, 160, "1st Place Time", "txt", 32.0f, 46335, 0, 0, false);
        UiNode.label(rootScene, 0.0f, 790.0f, 460.0f, 42.0f, 120, 161, firstPlaceText, "txt", 42.0f, 16777215, 0, 0, false);
        // The CONTINUE button uses id 200, the same id that onMessage treats as a dismiss request.
        UiNode rootWidget = UiNode.dualLabel(rootScene, 0.0f, -1.0f, 640.0f, 100.0f, 324, 200, "button_play", "click", false, 0.0f, true).setLayer(10);
        UiNode.label(rootWidget, 0.0f, 3.0f, 320.0f, 100.0f, 30, 200, "CONTINUE", "hdr", 44.0f, 16777215, 0, 0, false);
        updateFrame(0.0f);
        return 0;
    }

    public final int dismiss() {
        // Only the first call starts a MenuScreen; later calls do nothing.
        if (!this.closed) {
            new MenuScreen().start(false);
            this.closed = true;
        }
        return 0;
    }

    @Override
    public final int getProgress() {
        // Also reveals the root that show(true) left hidden.
        if (!isDismissed()) {
            setDismissed(true);
            TweenFactory.play("tournament_results", 0, 1.0f, 0, false, false);
            GarageStats.claimTournamentReward();
            getRootNode().setVisible(true);
            setFinished(true);
        }
        return 0;
    }
}

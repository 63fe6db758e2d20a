/*
 * Runs the versus intro shown before a race. startRace requests exchange data for the race entry
 * through AccountManager and builds two mirrored panels: left for the entry's name, time and car,
 * right for the player's. It then starts the slide-in, creates the RaceScreen it will hand over
 * to, and registers the screen. onTick steps through stages: a 0.4 s slide-in, then an impact
 * sound and a 2 s countdown, then a wait until the transition is stopped and the exchange has been
 * handled, then a 0.4 s slide-out. After that the transition is reset and the screen unregisters.
 * Key presses, selection and drags can only shorten the countdown.
 */
package com.solvelix.racetime;

class RaceStartScreen extends TitledLabelFactory {
    ProfileAvatar race;
    CarView leftCar;
    String titleText;
    boolean finished;
    /**
     * 0 until startRace sets 1; onTick then moves it to 2, 3 and 4, and finished marks the end.
     */
    int stage;
    boolean started;
    RaceScreen transition;
    CarView rightCar;
    /**
     * Seconds left in stage 2. Input lowers it to 0.2, and input during stage 1 already shortens
     * the countdown that stage 2 will run.
     */
    float countdown;
    /**
     * Used for the 0.4 s waits of both stage 1 and stage 4.
     */
    float stageTimer;

    RaceStartScreen() {
        this.race = null;
        this.leftCar = null;
        this.rightCar = null;
        this.titleText = "";
        this.transition = null;
        this.stage = 0;
        this.stageTimer = 0.0f;
        this.finished = false;
        this.started = false;
        this.countdown = 2.0f;
    }

    /**
     * Node ids matter, because startRace and onTick look the children up by them. Node 10 is the
     * left half, holding title sprites 111 and 112, titled label 310 and car label 320. Node 11 is
     * the right half, with 211, 212, 410 and 420.
     */
    public final int buildLayout() {
        UiNode root = getRootWidget();
        UiNode leftOuter = UiNode.createPlain(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 10).setEnabled(false);
        UiNode leftInner = UiNode.createColorBox(UiNode.createPlain(leftOuter, 0.0f, 0.0f, 320.0f, 960.0f, 8, 100), 0.0f, 0.0f, 2000.0f, 2000.0f, 22, 101, 25002).setPivot(1.0f, 0.5f).setSpacing(-33.5f);
        UiNode.createColorBox(leftInner, 0.0f, 0.0f, 14.0f, 2000.0f, 48, 102, 49919);
        UiNode leftTitle = UiNode.createPlain(leftInner, -350.0f, -36.0f, 700.0f, 72.0f, 1142, 110).setPivot(0.5f, 1.0f).setSpacing(90.0f).setAlpha(0.75f);
        UiNode.createSprite(leftTitle, 0.0f, -5.0f, 600.0f, 72.0f, 780, 111, "", "hdr", 72.0f, 49919, 0, 7, false);
        UiNode.createSprite(leftTitle, 0.0f, 3.0f, 100.0f, 42.0f, 1300, 112, "", "hdr", 42.0f, 49919, 0, 8, false);
        UiNode leftAvatar = UiNode.createPlain(UiNode.createPlain(leftOuter, 0.0f, 0.0f, 320.0f, 960.0f, 8, 300), 0.0f, 0.0f, 320.0f, 960.0f, 1142, 301);
        TitledLabelFactory.createTitledLabel(leftAvatar, -75.0f, 40.0f, 150.0f, 150.0f, 18, 310, "", "", "", "", "");
        UiNode.createTextLabel(leftAvatar, -75.0f, 40.0f, 150.0f, 150.0f, 18, 311, "profilecutout", -1, 0.0f, 0.0f, 1.0f, 1.0f).setColor(25002);
        TitledLabelFactory.createLabel(leftAvatar, 70.0f, 300.0f, 120.0f, 120.0f, 10, 320, "").setPivot(0.5f, 0.5f);
        UiNode rightOuter = UiNode.createPlain(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 11).setEnabled(false);
        UiNode rightInner = UiNode.createColorBox(UiNode.createPlain(rightOuter, 0.0f, 0.0f, 320.0f, 960.0f, 16, 200), 0.0f, 0.0f, 2000.0f, 2000.0f, 14, 201, 16762427).setPivot(0.0f, 0.5f).setSpacing(-33.5f);
        UiNode.createColorBox(rightInner, 0.0f, 0.0f, 14.0f, 2000.0f, 40, 202, 16747520);
        UiNode rightTitle = UiNode.createPlain(rightInner, -350.0f, 36.0f, 700.0f, 72.0f, 622, 210).setPivot(0.5f, 0.0f).setSpacing(90.0f).setAlpha(0.75f);
        UiNode.createSprite(rightTitle, 0.0f, 1.0f, 600.0f, 72.0f, 650, 211, "", "hdr", 72.0f, 16747520, 0, 5, false);
        UiNode.createSprite(rightTitle, 0.0f, 6.0f, 100.0f, 42.0f, 1170, 212, "", "hdr", 42.0f, 16747520, 0, 6, false);
        UiNode rightAvatar = UiNode.createPlain(UiNode.createPlain(rightOuter, 0.0f, 0.0f, 320.0f, 960.0f, 16, 400), 0.0f, 0.0f, 320.0f, 960.0f, 622, 401);
        TitledLabelFactory.createTitledLabel(rightAvatar, -75.0f, 40.0f, 150.0f, 150.0f, 12, 410, "", "", "", "", "");
        UiNode.createTextLabel(rightAvatar, -75.0f, 40.0f, 150.0f, 150.0f, 12, 411, "profilecutout", -1, 0.0f, 0.0f, 1.0f, 1.0f).setColor(16762427);
        TitledLabelFactory.createLabel(rightAvatar, 70.0f, 300.0f, 120.0f, 120.0f, 20, 420, "").setPivot(0.5f, 0.5f);
        setCountdown(0.0f);
        return 0;
    }

    /**
     * Reads race, both cars and transition, which startRace sets before it registers the screen,
     * so ticks must not arrive before startRace. Once finished is set, each call returns at once.
     */
    @Override
    public final int onTick(float dt) {
        if (this.finished) {
            return 0;
        }
        // Runs once, on the first tick where isExchangePending reports false. An empty result
        // leaves the ghost unset. Stage 3 waits for this.
        if (!this.started && !AccountManager.isExchangePending(this.race.label, this.race.userId, this.race.value)) {
            this.started = true;
            String xchg = AccountManager.getExchangeResult(this.race.label, this.race.userId, this.race.value);
            if (xchg.length() != 0) {
                RaceRecord record = new RaceRecord().parseFrom(xchg, this.race.userId, this.race.label);
                this.transition.setGhost(record, this.titleText, this.race.userId, this.race.fbId, this.race.fbName, this.race.email, this.race.gender);
            }
        }
        // Each car drifts five of its own widths per second, the two in opposite directions.
        this.leftCar.shiftParts(0.0f, this.leftCar.getWidth() * dt * -5.0f);
        this.rightCar.shiftParts(0.0f, this.rightCar.getWidth() * dt * 5.0f);
        if (this.stage == 1) {
            this.stageTimer -= dt;
            if (this.stageTimer <= 0.0f) {
                this.stage = 2;
                SoundPlayer.playSound("vs_impact", 0, 1.0f, 0, false, false);
                SoundPlayer.queueSound("announcer_racetime", 0.4f, 0, 0, false);
            }
        }
        if (this.stage == 2) {
            this.countdown -= dt;
            if (this.countdown <= 0.0f) {
                this.transition.getProgress();
                this.stage = 3;
            }
        }
        // Stage 3 also waits for transition.isStopped(). The panel tweens started here run for the
        // same 0.4 s that stage 4 counts down.
        if (this.stage == 3 && this.transition.isStopped() && this.started) {
            SoundPlayer.playSound("vs_whoosh_out", 0, 1.0f, 0, false, false);
            EdgeSlide.startTween(getNode(10, false), 0.4f, 262152);
            EdgeSlide.startTween(getNode(11, false), 0.4f, 524296);
            this.stageTimer = 0.4f;
            this.stage = 4;
        }
        if (this.stage == 4) {
            this.stageTimer -= dt;
            if (this.stageTimer <= 0.0f) {
                this.transition.resetToCountdown();
                this.finished = true;
                Listeners.unregister(this);
            }
        }
        return 0;
    }

    /** The two name panels (10 player side, 11 opponent side) are groups (type 1000). */
    public final Entity getNode(int label, boolean required) {
        return getEntity(label, required);
    }

    /**
     * Requests the exchange before anything else, so that onTick can pick up its result once it is
     * no longer pending. stage is set to 1 at the end, so the first tick starts the slide-in
     * timer.
     */
    public final RaceStartScreen startRace(ProfileAvatar race) {
        super.setCaption("versus");
        this.race = race;
        AccountManager.ensureExchange(race.label, race.userId, race.value);
        buildLayout();
        layoutTitle();
        this.leftCar = getLabel(320, true);
        this.rightCar = getLabel(420, true);
        // Right panel shows the player's name, and the remaining time only when it is nonzero.
        getValueLabel(211, true).setText(GarageStats.getPlayerNameOrDefault());
        getValueLabel(211, true).setActive(true);
        getTitledLabel(410, true).setVisible(false);
        getTitledLabel(410, true).setProfile(AccountManager.getUserId(), GarageStats.getPlayerFbId(), GarageStats.getPlayerFbName(), GarageStats.getPlayerEmail(), GarageStats.getPlayerGender());
        if (GarageStats.getTimeRemaining() != 0) {
            getValueLabel(212, true).setText(AppUtils.formatLapTime(GarageStats.getTimeRemaining(), false));
        }
        // Left panel shows the entry's name, also kept in titleText for setGhost. When race.value
        // is nonzero it also shows 3600000 - race.value milliseconds: 3540000 gives 60000, shown
        // as "60.00" because minutes are off.
        this.titleText = GarageStats.getRacerName(race);
        getValueLabel(111, true).setText(this.titleText);
        getValueLabel(111, true).setActive(true);
        getTitledLabel(310, true).setVisible(false);
        getTitledLabel(310, true).setProfile(race.userId, race.fbId, race.fbName, race.email, race.gender);
        if (race.value != 0) {
            getValueLabel(112, true).setText(AppUtils.formatLapTime(3600000 - race.value, false));
        }
        // The player's selected car goes on the right with rotation 0, and the car found by
        // race.count goes on the left at 180 degrees. A car that is not found leaves its view as
        // built.
        CarData car = CarRegistry.findCarByName(GarageStats.getSelectedCar(), true);
        if (car != null) {
            this.rightCar.setCar(car);
            this.rightCar.setRotation(0.0f);
            this.rightCar.startFlames();
            this.rightCar.setThrusting(true);
            // The starting offset is opposite to the direction this car drifts in onTick.
            this.rightCar.shiftParts(0.0f, -this.rightCar.getWidth());
            this.rightCar.setEnabled(true);
        }
        car = CarRegistry.findCarById(race.count, true);
        if (car != null) {
            this.leftCar.setCar(car);
            this.leftCar.setRotation(180.0f);
            this.leftCar.startFlames();
            this.leftCar.setThrusting(true);
            this.leftCar.shiftParts(0.0f, this.rightCar.getWidth());
            this.leftCar.setEnabled(true);
        }
        IconBar.refresh();
        IconBar.show(0, false);
        Listeners.register(this);
        Entity flagNode = getNode(10, false);
        // A 640 by 960 node has width/height of about 0.667, so the scale comes out at about
        // 0.007.
        float flagScale = 0.007f * (0.667f / (flagNode.getWidth() / flagNode.getHeight()));
        EdgeSlide.start(getNode(10, false), 0.4f, 262144);
        EdgeSlide.start(getNode(11, false), 0.4f, 524288);
        PooledBlinkSprite.obtain(getRootNode(), 4, flagScale, 0.0f, 0.02f, 0).setDelay(0.37f);
        // Created here so that setGhost can be applied when the exchange finishes and stage 3 can
        // poll isStopped.
        this.transition = new RaceScreen().start(true, false, null, false, true);
        getRootNode().setHidden(true);
        this.stage = 1;
        this.stageTimer = 0.4f;
        SoundPlayer.playSound("vs_whoosh", 0, 1.0f, 0, false, false);
        MenuScreen.requestReset();
        return this;
    }

    /**
     * Accepts only space, enter, W, w and up, and returns false for anything else. An accepted tag
     * cuts the countdown to 0.2 s but never raises it.
     */
    @Override
    public final boolean matchesTag(String tag) {
        if (tag.compareTo(" ") != 0 && tag.compareTo("enter") != 0 && tag.compareTo("W") != 0 && tag.compareTo("w") != 0 && tag.compareTo("up") != 0) {
            return false;
        }
        if (this.countdown > 0.2f) {
            this.countdown = 0.2f;
        }
        return true;
    }

    /**
     * Shortens the countdown in the same way on every call, and returns true.
     */
    @Override
    public final boolean isSelectable() {
        if (this.countdown > 0.2f) {
            this.countdown = 0.2f;
        }
        return true;
    }

    /**
     * Any drag shortens the countdown the same way; the deltas are ignored.
     */
    @Override
    public final int onDrag(float dx, float dy) {
        if (this.countdown > 0.2f) {
            this.countdown = 0.2f;
        }
        return 0;
    }
}

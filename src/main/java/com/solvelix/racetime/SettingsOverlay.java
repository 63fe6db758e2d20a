/*
 * Builds and drives the settings overlay: nickname field, support button, optional Game Center,
 * Google Play and Facebook rows, sound and music meters, and a notifications toggle. showSettings
 * fixes each service state first. buildLayout then sizes the panel and creates the rows from those
 * states, and initControls fills them from the saved settings. On each tick onTick settles a
 * pending Facebook connect, rebuilds the overlay when the Google Play state changes, and otherwise
 * moves the contents of pressed buttons. handleEvent maps the id of the element that fired to its
 * action.
 */
package com.solvelix.racetime;

class SettingsOverlay
        extends RaceNode {
    /**
     * Set by showSettings. When true, the Facebook and Google Play rows are left out, and a
     * rebuild in onTick keeps the same value.
     */
    boolean fromMainMenu = false;
    /**
     * 0 means no row, 1 means waiting for a connect or disconnect to resolve, 2 means connected
     * (Disconnect shown) and 3 means not connected (Connect shown).
     */
    int facebookState = 0;
    int gameCenterState = 0;
    /**
     * Holds 0 when there is no row; otherwise it holds the value of getPlatformState at build
     * time, which onTick compares with the live value.
     */
    int googlePlayState = 0;
    Entity backdrop = null;
    Entity titlePanel = null;
    boolean closed = false;
    /**
     * Stamped with AppUtils.getPlatformCode() at each volume change, not when the overlay opens;
     * close compares against it.
     */
    int openedAt = 0;
    /**
     * The pressed state of each button as seen on the previous tick, so onTick rewrites positions
     * and images only when it changes.
     */
    boolean supportPressed = false;
    boolean facebookPressed = false;
    boolean gameCenterPressed = false;
    boolean googlePlayPressed = false;
    boolean googleSignInPressed = false;
    /**
     * Holds the toggle's pressed state from the last tick; the saved notifications setting itself
     * is read from GarageStats.
     */
    boolean notificationsEnabled = false;
    /** The connecting overlay a Connect press opened. */
    FacebookLoginScreen connecting = null;

    public final int getPlatformState() {
        // Profile sync takes priority over a bare connection. A connected account that can sync
        // gives 2 (achievements and sign-out rows), connected without sync gives 1 (a "Connecting"
        // text row), and anything else gives 3 (a sign-in row).
        if (GooglePlayAccount.canSyncProfile()) {
            return 2;
        }
        if (GooglePlayAccount.isConnected()) {
            return 1;
        }
        return 3;
    }

    @Override
    public final int onTick(float deltaTime) {
        if (!this.closed) {
            // A pending Facebook connect is resolved only while the screen is idle and an ad is
            // ready; until then the row keeps showing "Connecting to Facebook...".
            // A Connect press also waits for its overlay to close (it starts the login 0.3 s in).
            if ((this.facebookState == 1) && (isIdle()) && (GarageStats.isAdReady()) && (!Listeners.contains(this.connecting))) {
                // The result comes from FacebookAccount: a syncable profile gives state 2
                // (Disconnect), and otherwise state 3 (Connect with the icon).
                if (FacebookAccount.canSyncProfile()) {
                    this.facebookState = 2;
                    updateFacebookButton();
                } else {
                    this.facebookState = 3;
                    updateFacebookButton();
                }
            }
            if (this.gameCenterState != 0) {
            }
            // A new Google Play state can change the number of rows, so this overlay closes
            // without opening the menu and a fresh one is built with the same fromMainMenu. With
            // state 0 the check is skipped, so an overlay opened from the main menu never rebuilds
            // here.
            if ((this.googlePlayState != 0) && (getPlatformState() != this.googlePlayState)) {
                close(false);
                new SettingsOverlay().showSettings(this.fromMainMenu);
            } else {
                // A pressed button moves its label and icon down with the button face.
                SelectableButton supportButton = findButton(60, true);
                // The shift is 0.0703125 of the button height, so a 90-tall button moves its label
                // down by about 6.33. On release the label goes back to its template Y, so
                // repeated presses never accumulate an offset.
                if (this.supportPressed != supportButton.isPressed()) {
                    this.supportPressed = supportButton.isPressed();
                    UiLabel supportLabel = supportButton.getTextLabel(60, false);
                    UiNode buttonTemplate = supportButton.getTemplate();
                    UiNode labelTemplate = supportLabel.getTemplate();
                    if (this.supportPressed) {
                        supportLabel.setY(labelTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                    } else {
                        supportLabel.setY(labelTemplate.getY());
                    }
                }

                if (this.facebookState != 0) {
                    SelectableButton facebookButton = findButton(111, true);
                    // The null check covers a layout without button 111. While the button is
                    // pressed, its background also swaps to the "settings2" image and back on
                    // release.
                    if ((facebookButton != null) && (this.facebookPressed != facebookButton.isPressed())) {
                        this.facebookPressed = facebookButton.isPressed();
                        UiLabel facebookLabel = findTextLabel(111, true);
                        ProgressBar facebookBackground = findProgressBar(111, true);
                        FittedLabel facebookIcon = findFittedLabel(111, true);

                        UiNode buttonTemplate = facebookButton.getTemplate();
                        UiNode labelTemplate = facebookLabel.getTemplate();
                        UiNode iconTemplate = facebookIcon.getTemplate();
                        if (this.facebookPressed) {
                            facebookLabel.setY(labelTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            facebookIcon.setY(iconTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            facebookBackground.setImage("button_blue_rounded_settings2");
                        } else {
                            facebookLabel.setY(labelTemplate.getY());
                            facebookIcon.setY(iconTemplate.getY());
                            facebookBackground.setImage("button_blue_rounded_settings");
                        }
                    }
                }

                if (this.gameCenterState != 0) {
                    SelectableButton gameCenterButton = findButton(120, true);
                    if ((gameCenterButton != null) && (this.gameCenterPressed != gameCenterButton.isPressed())) {
                        this.gameCenterPressed = gameCenterButton.isPressed();
                        UiLabel gameCenterLabel = findTextLabel(120, true);
                        ProgressBar gameCenterBackground = findProgressBar(120, true);
                        FittedLabel gameCenterIcon = findFittedLabel(120, true);

                        UiNode buttonTemplate = gameCenterButton.getTemplate();
                        UiNode labelTemplate = gameCenterLabel.getTemplate();
                        UiNode iconTemplate = gameCenterIcon.getTemplate();
                        if (this.gameCenterPressed) {
                            gameCenterLabel.setY(labelTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            gameCenterIcon.setY(iconTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            gameCenterBackground.setImage("button_blue_rounded_settings2");
                        } else {
                            gameCenterLabel.setY(labelTemplate.getY());
                            gameCenterIcon.setY(iconTemplate.getY());
                            gameCenterBackground.setImage("button_blue_rounded_settings");
                        }
                    }
                }

                // Only the signed-in (2) and signed-out (3) layouts create button 131; state 1
                // builds a plain text row with id 130 instead.
                if ((this.googlePlayState == 2) || (this.googlePlayState == 3)) {
                    SelectableButton googlePlayButton = findButton(131, true);
                    if ((googlePlayButton != null) && (this.googlePlayPressed != googlePlayButton.isPressed())) {
                        this.googlePlayPressed = googlePlayButton.isPressed();
                        UiLabel googlePlayLabel = googlePlayButton.getTextLabel(131, true);
                        ProgressBar googlePlayBackground = googlePlayButton.getProgressBar(131, true);
                        FittedLabel googlePlayIcon = googlePlayButton.getFittedLabel(131, true);

                        UiNode buttonTemplate = googlePlayButton.getTemplate();
                        UiNode labelTemplate = googlePlayLabel.getTemplate();
                        UiNode iconTemplate = null;
                        // The sign-out layout adds no icon to button 131 while the sign-in layout
                        // does, so the icon may be absent and every use of it is guarded.
                        if (googlePlayIcon != null) {
                            iconTemplate = googlePlayIcon.getTemplate();
                        }
                        if (this.googlePlayPressed) {
                            googlePlayLabel.setY(labelTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            if (googlePlayIcon != null) {
                                googlePlayIcon.setY(iconTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            }
                            googlePlayBackground.setImage("button_blue_rounded_settings2");
                        } else {
                            googlePlayLabel.setY(labelTemplate.getY());
                            if (googlePlayIcon != null) {
                                googlePlayIcon.setY(iconTemplate.getY());
                            }
                            googlePlayBackground.setImage("button_blue_rounded_settings");
                        }
                    }

                    // Button 132 is created only in state 2; the null check covers state 3.
                    SelectableButton achievementsButton = findButton(132, true);
                    if ((achievementsButton != null) && (this.googleSignInPressed != achievementsButton.isPressed())) {
                        this.googleSignInPressed = achievementsButton.isPressed();
                        UiLabel achievementsLabel = findTextLabel(132, true);
                        ProgressBar achievementsBackground = findProgressBar(132, true);
                        FittedLabel achievementsIcon = findFittedLabel(132, true);

                        UiNode buttonTemplate = achievementsButton.getTemplate();
                        UiNode labelTemplate = achievementsLabel.getTemplate();
                        UiNode iconTemplate = achievementsIcon.getTemplate();
                        if (this.googleSignInPressed) {
                            achievementsLabel.setY(labelTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            achievementsIcon.setY(iconTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                            achievementsBackground.setImage("button_blue_rounded_settings2");
                        } else {
                            achievementsLabel.setY(labelTemplate.getY());
                            achievementsIcon.setY(iconTemplate.getY());
                            achievementsBackground.setImage("button_blue_rounded_settings");
                        }
                    }
                }
                // The notifications toggle is always built, so it is used without a null check.
                // Only the checkmark moves here; updateNotificationsButton sets its image.
                SelectableButton notificationsButton = findButton(140, true);
                if (this.notificationsEnabled != notificationsButton.isPressed()) {
                    this.notificationsEnabled = notificationsButton.isPressed();
                    FittedLabel checkmark = notificationsButton.getFittedLabel(140, false);
                    UiNode buttonTemplate = notificationsButton.getTemplate();
                    UiNode checkmarkTemplate = checkmark.getTemplate();
                    if (this.notificationsEnabled) {
                        checkmark.setY(checkmarkTemplate.getY() + buttonTemplate.getHeight() * 0.0703125F);
                    } else {
                        checkmark.setY(checkmarkTemplate.getY());
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final int handleEvent(int msg, EventData d0, EventData d1) {
        // msg is the id of the element that fired: 30 is the back button, 80 and 90 the sound and
        // music sliders, 111 Facebook, 131 and 132 Google Play, 60 support, 140 notifications, and
        // 204 and 205 the nickname field and the button laid over it.
        if (msg == 30) {
            close(true);
        } else if (msg == 80) {
            // The slider value, from 0 to 100, is stored as an int and the meter is re-cropped.
            // The stamp lets close detect a volume change made just before closing.
            this.openedAt = AppUtils.getPlatformCode();
            GarageStats.setSfxVolume((int) d0.getNumber());
            updateVolumes();
        } else if (msg == 90) {
            this.openedAt = AppUtils.getPlatformCode();
            GarageStats.setMusicVolume((int) d0.getNumber());
            updateVolumes();
        } else if (msg == 111) {
            // Connecting and disconnecting both pass through state 1. That hides the button and
            // shows the connecting text until onTick reads the outcome.
            if (this.facebookState == 2) {
                TweenFactory.playSound("click", 0, 1.0F, 0, false, false);
                this.facebookState = 1;
                FacebookAccount.logoutIfUnlinked();
                updateFacebookButton();
            } else if (this.facebookState == 3) {
                TweenFactory.playSound("click", 0, 1.0F, 0, false, false);
                this.facebookState = 1;
                // The login overlay is kept so that onTick can wait until it leaves Listeners
                // before settling the state.
                this.connecting = new FacebookLoginScreen().startFacebookLogin();
                updateFacebookButton();
            }
        } else if (msg == 120) {
            // The Game Center button has no action.
        } else if (msg == 131) {
            TweenFactory.playSound("click", 0, 1.0F, 0, false, false);
            // The state is not changed here. When the account state changes, onTick sees
            // getPlatformState differ and rebuilds the overlay with the matching rows.
            if (this.googlePlayState == 2) {
                GooglePlayAccount.logoutAll();
            } else if (this.googlePlayState == 3) {
                GooglePlayAccount.requestLogin(false);
            }
        } else if (msg == 132) {
            TweenFactory.playSound("click", 0, 1.0F, 0, false, false);
            // Reconnect is requested only while the row is in state 2 and the profile can still
            // sync.
            if ((this.googlePlayState == 2) && (GooglePlayAccount.canSyncProfile())) {
                GooglePlayAccount.reconnect();
            }
        } else if (msg == 60) {
            ClientConfig.configureUser(AccountManager.getFirstItemKey(), AccountManager.getFirstItemLabel(), AccountManager.getUserId(), "");
            ClientConfig.submit();
        } else if (msg == 140) {
            // The saved setting is flipped first, so updateNotificationsButton reads the new
            // value.
            GarageStats.setNotificationsEnabled(!GarageStats.isNotificationsEnabled());
            updateNotificationsButton();
        } else if ((msg != 150) && (msg != 170) && (msg != 180)) {
            if (msg == 160) {
            } else if (msg == 205) {
                // Button 205 is visible only while the field is locked on a saved name. Tapping it
                // unlocks the field and starts editing at once.
                setAnonymousMode(false);
                TextField nicknameField = findTextField(204, true);
                nicknameField.beginEditing();
            } else if (msg == 204) {
                TextField nicknameField = findTextField(204, true);
                // A cancelled edit restores the stored name; a committed one saves the field text.
                // Either way, the field locks again only if the name is non-empty, so an empty
                // name leaves it open with the "Anonymous" placeholder.
                if (nicknameField.isCancelled()) {
                    nicknameField.setText(AccountManager.getPlayerName());
                    if (AccountManager.getPlayerName().length() != 0) {
                        setAnonymousMode(true);
                    }
                } else {
                    AccountManager.setPlayerName(nicknameField.getText());
                    if (AccountManager.getPlayerName().length() != 0) {
                        setAnonymousMode(true);
                    }
                }
            }
        }
        return 0;
    }

    // Crops the meter fill so that the rounded end caps stay visible at any fraction.
    public final int setSliderFraction(ProgressBar meter, float fraction) {
        float ratio = meter.getHeight() / meter.getWidth();
        float capFraction = ratio / 2.0F;
        // The visible part runs from capFraction up to 1 - capFraction instead of 0 to 1. For a
        // meter 530 wide and 20.5 tall, capFraction is about 0.0193: fraction 0 gives 0.0193, 0.5
        // gives 0.5, and 1 gives 0.9807.
        float visible = capFraction + (1.0F - capFraction * 2.0F) * fraction;
        meter.setCrop(0.0F, 0.0F, visible, 1.0F);
        return 0;
    }

    public final int setAnonymousMode(boolean enabled) {
        // true locks the field on the saved name, clears the placeholder and shows button 205 over
        // the box. false unlocks it with the "Anonymous" placeholder and hides 205. Caret and
        // scroll are reset to 0 in both cases.
        Entity nicknameRow = findContainer(201, true);
        TextField nicknameField = nicknameRow.getTextField(204, true);
        nicknameField.setLocked(enabled);
        if (enabled) {
            nicknameField.setCaretPosition(0);
            nicknameField.setPlaceholder("");
            nicknameField.setPlaceholderColor(13882323);
            nicknameField.setScrollOffset(0);
            nicknameRow.getButton(205, true).setVisible(true);
        } else {
            nicknameField.setCaretPosition(0);
            nicknameField.setPlaceholder("Anonymous");
            nicknameField.setPlaceholderColor(13882323);
            nicknameField.setScrollOffset(0);
            nicknameRow.getButton(205, true).setVisible(false);
        }
        return 0;
    }

    @Override
    public final int handleCallback(int msg, EventData data0, EventData data1, EventData data2) {
        // 607 is registered in showSettings. When the stored name is non-empty and differs from
        // the field, the field takes the name and locks. An empty stored name leaves the field
        // untouched.
        if (msg == 607) {
            TextField nicknameField = findTextField(204, true);
            if ((AccountManager.getPlayerName().length() != 0) && (AccountManager.getPlayerName().compareTo(nicknameField.getText()) != 0)) {
                nicknameField.setText(AccountManager.getPlayerName());
                setAnonymousMode(true);
            }
        }
        return 0;
    }

    public final SettingsOverlay showSettings(boolean fromMainMenu) {
        super.setScreenName("settings");
        this.fromMainMenu = fromMainMenu;
        // The states must be fixed before buildLayout, which picks the rows and panel height from
        // them. From the main menu, Facebook and Google Play are both omitted. Otherwise Facebook
        // appears only when the bridge is enabled and initialized, starting in state 1 until
        // onTick resolves it.
        if (fromMainMenu) {
            this.facebookState = 0;
        } else if ((FacebookBridge.isEnabled()) && (FacebookBridge.isInitialized())) {
            this.facebookState = 1;
        } else {
            this.facebookState = 0;
        }
        this.gameCenterState = 0;
        if (fromMainMenu) {
            this.googlePlayState = 0;
        } else {
            this.googlePlayState = getPlatformState();
        }
        buildLayout();


        refreshRoot();
        // Ids 10 and 20 are the full-screen colour panel and the main panel created in
        // buildLayout; both animate in over 0.25.
        this.backdrop = findColorPanel(10, false);
        this.titlePanel = findContainer(20, false);
        this.backdrop.fadeIn("", 0.25F, false);
        this.titlePanel.slideIn("", 0.25F);

        IconBar.refresh();
        IconBar.show(4, false);

        // initControls works on the nodes that were just built. The screen is then added and
        // activated, and callback 607 is registered so name changes made elsewhere reach
        // handleCallback.
        initControls();
        ScreenManager.addScreen(this);
        setActive(true);
        getCallbacks().register(607);
        return this;
    }

    public final int close(boolean openTournament) {
        int i = 0;
        if (!this.closed) {
            // A volume change fewer than 5 units of AppUtils.getPlatformCode() before closing
            // triggers AccountManager.updateQTimer(true, false). Because openedAt starts at 0,
            // this branch needs no volume change if the code itself is below 5.
            if (AppUtils.getPlatformCode() - this.openedAt < 5) {
                AccountManager.updateQTimer(true, false);
            }
            if (openTournament) {
                new MenuScreen().start(false);
            }
            // After this, a second call does nothing and onTick skips all its work.
            this.closed = true;
        }
        return i;
    }

    @Override
    public final boolean isSelectable() {
        // Selecting the overlay closes it the same way the back button does, opening MenuScreen,
        // and reports true.
        boolean handled = true;
        close(handled);
        return handled;
    }

    public final int buildLayout() {
        // Panel height is 388, plus 110 for each optional row (Google Play state 2 adds two rows),
        // plus 80. Example: Facebook state 1 and Google Play state 2 give 388 + 110 + 220 = 718
        // for the content and 798 for the panel.
        float contentHeight = 388.0F;
        if (this.facebookState != 0) {
            contentHeight += 110.0F;
        }
        if (this.gameCenterState != 0) {
            contentHeight += 110;
        }
        if (this.googlePlayState != 0) {
            contentHeight += 110;
            if (this.googlePlayState == 2) {
                contentHeight += 110;
            }
        }
        float panelHeight = contentHeight + 80.0F;
        UiNode root = getSlotB();
        // A 640x960 colour panel (id 10) lies behind the 570-wide panel (id 20), which holds every
        // row; the back button and the two footer texts sit on the root.
        UiNode.createColorPanel(root, 0.0F, 0.0F, 640.0F, 960.0F, 0, 10, 25002);
        UiNode panel = UiNode.createPlain(root, 0.0F, 0.0F, 570.0F, panelHeight, 126, 20);


        UiNode backButton = UiNode.createDualLabel(root, 0.0F, 0.0F, 80.0F, 80.0F, 746, 30, "button_back_header", "click", false, 0.33F, false);
        backButton.setPivot(0.5F, 0.5F);


        UiNode.createSprite(root, 0.0F, 10.0F, 200.0F, 24.0F, 284, 410, "Copyright © 2016 Example Studio, Inc.", "txt", 24.0F, 16777215, 0, 0, false);


        UiNode.createSprite(root, 0.0F, 45.0F, 200.0F, 24.0F, 284, 400, "Build 270", "txt", 20.0F, 46335, 0, 0, false);

        UiNode.createSprite(panel, 0.0F, 0.0F, 530.0F, 32.0F, 26, 200, "Nickname", "txt", 34.0F, 16777215, 0, 1, false);


        // y is the top of the next row inside the panel. Each 90-tall button row adds 110, each
        // volume block 90, and the notifications row 80.
        float y = 0.0F + 34.0F;


        UiNode nicknameRow = UiNode.createPlain(panel, 0.0F, y, 530.0F, 60.0F, 26, 201);


        UiNode nicknameBox = UiNode.createImageNode(nicknameRow, 0.0F, 0.0F, 530.0F, 60.0F, 0, 202, "text_input", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
        // Id 204 is the nickname text field, and the empty dual label 205 covers the whole box;
        // setAnonymousMode decides whether it is visible.
        UiNode.createBorderedSprite(nicknameBox, 8.0F, 4.0F, 514.0F, 52.0F, 1920, 204, "", "txt", 38.0F, 0, -1, 1);

        UiNode.createDualLabel(nicknameBox, 0.0F, 0.0F, 530.0F, 60.0F, 0, 205, "", "click", false, 0.0F, true);


        y += 84.0F;
        UiNode supportButton = UiNode.createDualLabel(panel, 0.0F, y, 530.0F, 90.0F, 26, 60, "button_blue_rounded_settings", "click", false, 0.0F, true).setPivot(0.5F, 0.5F);

        UiNode.createSprite(supportButton, 0.0F, -2.0F, 530.0F, 70.0F, 30, 60, "Support", "hdr", 34.0F, 16777215, 0, 0, false);


        y += 110;
        // Optional rows follow the support button in a fixed order, Game Center then Google Play
        // then Facebook, and each appears only when its state is non-zero.
        if (this.gameCenterState != 0) {
            UiNode gameCenterButton = UiNode.createDualLabel(panel, 0.0F, y, 530.0F, 90.0F, 26, 120, "", "", false, 0.0F, false);


            UiNode gameCenterBackground = UiNode.createImageNode(gameCenterButton, 0.0F, 0.0F, 530.0F, 90.0F, 0, 120, "button_blue_rounded_settings", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
            gameCenterBackground.setPivot(0.5F, 0.5F);


            UiNode.createTextLabel(gameCenterButton, 60.0F, -0.5F, 50.0F, 50.0F, 110, 120, "gamecenter", -1, 0.0F, 0.0F, 1.0F, 1.0F);

            UiNode.createSprite(gameCenterButton, 0.0F, -2.0F, 330.0F, 70.0F, 30, 120, "Game Center", "hdr", 34.0F, 16777215, 0, 0, false);


            y += 110;
        }
        if (this.googlePlayState != 0) {
            // State 2 adds two rows, achievements (132) and then sign-out (131). State 3 adds a
            // sign-in button 131 with an icon. Any other non-zero state adds the text-only row
            // 130.
            if (this.googlePlayState == 2) {
                UiNode achievementsButton = UiNode.createDualLabel(panel, 0.0F, y, 530.0F, 90.0F, 26, 132, "", "", false, 0.0F, false);


                UiNode achievementsBackground = UiNode.createImageNode(achievementsButton, 0.0F, 0.0F, 530.0F, 90.0F, 0, 132, "button_blue_rounded_settings", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
                achievementsBackground.setPivot(0.5F, 0.5F);


                UiNode.createTextLabel(achievementsButton, 24.0F, -4.0F, 78.0F, 78.0F, 110, 132, "google_play", -1, 0.0F, 0.0F, 1.0F, 1.0F);

                UiNode.createSprite(achievementsButton, 46.0F, -2.0F, 330.0F, 70.0F, 30, 132, "Google Play Achievements", "hdr", 30.0F, 16777215, 0, 0, false);


                y += 110;


                UiNode signOutButton = UiNode.createDualLabel(panel, 0.0F, y, 530.0F, 90.0F, 26, 131, "", "", false, 0.0F, false);


                UiNode signOutBackground = UiNode.createImageNode(signOutButton, 0.0F, 0.0F, 530.0F, 90.0F, 0, 131, "button_blue_rounded_settings", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
                signOutBackground.setPivot(0.5F, 0.5F);


                UiNode.createSprite(signOutButton, 0.0F, -2.0F, 330.0F, 70.0F, 30, 131, "Sign out of Google Play", "hdr", 30.0F, 16777215, 0, 0, false);


                y += 110;
            } else if (this.googlePlayState == 3) {
                UiNode signInButton = UiNode.createDualLabel(panel, 0.0F, y, 530.0F, 90.0F, 26, 131, "", "", false, 0.0F, false);


                UiNode signInBackground = UiNode.createImageNode(signInButton, 0.0F, 0.0F, 530.0F, 90.0F, 0, 131, "button_blue_rounded_settings", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
                signInBackground.setPivot(0.5F, 0.5F);


                UiNode.createTextLabel(signInButton, 34.0F, -3.0F, 78.0F, 78.0F, 110, 131, "google_signon", -1, 0.0F, 0.0F, 1.0F, 1.0F);

                UiNode.createSprite(signInButton, 15.0F, -2.0F, 330.0F, 70.0F, 30, 131, "Sign in with Google", "hdr", 30.0F, 16777215, 0, 0, false);


                y += 110;
            } else {
                UiNode connectingRow = UiNode.createPlain(panel, 0.0F, y, 530.0F, 90.0F, 26, 130);


                UiNode.createSprite(connectingRow, 0.0F, -2.0F, 330.0F, 70.0F, 30, 130, "Connecting to Google Play...", "hdr", 30.0F, 16777215, 0, 0, false);


                y += 110;
            }
        }
        if (this.facebookState != 0) {
            // The Facebook button and the status row 110 share the same y, and
            // updateFacebookButton shows one or the other. The button holds both the Connect label
            // (111) and the Disconnect label (112), and only one of them is made visible.
            UiNode facebookButton = UiNode.createDualLabel(panel, 0.0F, y, 530.0F, 90.0F, 26, 111, "", "", false, 0.0F, false);
            UiNode facebookBackground = UiNode.createImageNode(facebookButton, 0.0F, 0.0F, 530.0F, 90.0F, 0, 111, "button_blue_rounded_settings", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
            facebookBackground.setPivot(0.5F, 0.5F);
            UiNode.createTextLabel(facebookButton, 48.0F, -2.0F, 50.0F, 50.0F, 110, 111, "facebook", -1, 0.0F, 0.0F, 1.0F, 1.0F);
            UiNode.createSprite(facebookButton, 21.0F, -2.0F, 330.0F, 70.0F, 30, 111, "Connect to Facebook", "hdr", 30.0F, 16777215, 0, 0, false);
            UiNode.createSprite(facebookButton, 0.0F, -2.0F, 330.0F, 70.0F, 30, 112, "Disconnect from Facebook", "hdr", 30.0F, 16777215, 0, 0, false);


            UiNode facebookStatusRow = UiNode.createPlain(panel, 0.0F, y, 530.0F, 90.0F, 26, 110);
            UiNode.createSprite(facebookStatusRow, 0.0F, -2.0F, 330.0F, 70.0F, 30, 110, "", "hdr", 30.0F, 16777215, 0, 0, false);


            y += 110;
        }
        UiNode.createSprite(panel, 0.0F, y, 530.0F, 32.0F, 26, 80, "Sound Volume", "txt", 34.0F, 16777215, 0, 1, false);
        // Each volume block is a slider (80 or 90) with a track image layered at -2 and a fill
        // layered at -1 above it. The fills 82 and 92 are what setSliderFraction crops.
        UiNode soundMeter = UiNode.createTextBox(panel, 0.0F, y + 35, 530.0F, 30.0F, 26, 80, "none", "level_meter_fill", 0);


        UiNode soundTrack = UiNode.createImageNode(soundMeter, 0.0F, 0.0F, 530.0F, 20.0F, 30, 81, "level_meter", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
        soundTrack.setLayer(-2);

        UiNode meterImage = UiNode.createImageNode(soundMeter, 0.0F, 0.0F, 530.0F, 20.5F, 30, 82, "level_meter_fill", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
        meterImage.setLayer(-1);

        y += 90.0F;


        UiNode.createSprite(panel, 0.0F, y, 530.0F, 32.0F, 26, 90, "Music Volume", "txt", 34.0F, 16777215, 0, 1, false);

        UiNode musicMeter = UiNode.createTextBox(panel, 0.0F, y + 35, 530.0F, 30.0F, 26, 90, "none", "level_meter_fill", 0);
        meterImage = UiNode.createImageNode(musicMeter, 0.0F, 0.0F, 530.0F, 20.0F, 30, 91, "level_meter", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
        meterImage.setLayer(-2);
        meterImage = UiNode.createImageNode(musicMeter, 0.0F, 0.0F, 530.0F, 20.5F, 30, 92, "level_meter_fill", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
        meterImage.setLayer(-1);

        y += 90;
        UiNode notificationsRow = UiNode.createPlain(panel, 0.0F, y, 530.0F, 60.0F, 26, 140);


        UiNode notificationsToggle = UiNode.createDualLabel(notificationsRow, 0.0F, 0.0F, 60.0F, 60.0F, 14, 140, "button_blue_rounded_settings", "click", false, 0.0F, true).setPivot(0.5F, 0.5F);

        UiNode.createTextLabel(notificationsToggle, 0.0F, 0.0F, 40.0F, 40.0F, 30, 140, "button_selected", -1, 0.0F, 0.0F, 1.0F, 1.0F);

        UiNode.createSprite(notificationsRow, 70.0F, 0.0F, 460.0F, 60.0F, 526, 140, "Notifications", "txt", 34.0F, 16777215, 0, 1, true);

        y += 80;

        updateFrame(0.0F);
        return 0;
    }

    public final int updateVolumes() {
        // Slider values from 0 to 100 become crop fractions from 0 to 1; a value of 50 gives 0.5.
        ProgressBar meterFill = findProgressBar(82, true);
        setSliderFraction(meterFill, findSlider(80, true).getValue() / 100.0F);
        meterFill = findProgressBar(92, true);
        setSliderFraction(meterFill, findSlider(90, true).getValue() / 100.0F);
        return 0;
    }

    @Override
    public final int onInit() {
        updateVolumes();
        return 0;
    }

    public final int updateFacebookButton() {
        Entity facebookButton = findButton(111, true);
        // The null check covers a layout built without the Facebook row.
        if (facebookButton != null) {
            UiLabel statusLabel = findTextLabel(110, true);
            FittedLabel facebookIcon = facebookButton.getFittedLabel(111, true);
            UiLabel connectLabel = facebookButton.getTextLabel(111, true);
            UiLabel disconnectLabel = facebookButton.getTextLabel(112, true);
            // State 0 and state 1 both hide the button; state 1 also shows the connecting text in
            // the row underneath. States 2 and 3 clear that text and show the button with one of
            // its two labels.
            if (this.facebookState == 0) {
                statusLabel.setText("");
                facebookButton.setVisible(false);
            } else if (this.facebookState == 1) {
                statusLabel.setText("Connecting to Facebook...");
                facebookButton.setVisible(false);
            } else if (this.facebookState == 2) {
                statusLabel.setText("");
                facebookIcon.setVisible(false);
                connectLabel.setVisible(false);
                disconnectLabel.setVisible(true);
                facebookButton.setVisible(true);
            } else if (this.facebookState == 3) {
                statusLabel.setText("");
                facebookIcon.setVisible(true);
                connectLabel.setVisible(true);
                disconnectLabel.setVisible(false);
                facebookButton.setVisible(true);
            }
        }
        return 0;
    }

    public final int updateNotificationsButton() {
        FittedLabel checkmark = findFittedLabel(140, true);
        // The checkmark image is set from the saved setting, whereas onTick only moves it while
        // the toggle is held.
        if (GarageStats.isNotificationsEnabled()) {
            checkmark.setImage("button_selected");
        } else {
            checkmark.setImage("");
        }
        return 0;
    }

    public final int initControls() {
        TextField nicknameField = findTextField(204, true);
        // Nicknames are limited to ASCII letters, digits and underscore.
        nicknameField.setAllowedChars("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_");
        nicknameField.setLineIndex(16);
        // A saved name locks the field; without one the field stays editable with the "Anonymous"
        // placeholder.
        if (AccountManager.getPlayerName().length() != 0) {
            nicknameField.setText(AccountManager.getPlayerName());
            setAnonymousMode(true);
        } else {
            setAnonymousMode(false);
        }
        // Each range is set before its value, so the saved volume lands inside 0 to 100.
        // updateVolumes then crops the fills to match.
        findSlider(80, true).setRange(0.0F, 100.0F, false);
        findSlider(80, true).setValue(GarageStats.getSfxVolume());
        findSlider(90, true).setRange(0.0F, 100.0F, false);
        findSlider(90, true).setValue(GarageStats.getMusicVolume());
        updateVolumes();
        updateFacebookButton();


        updateNotificationsButton();
        return 0;
    }
}

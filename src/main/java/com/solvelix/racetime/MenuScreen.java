/*
 * Drives the tournament menu: buildLayout creates the widgets, start caches them and subscribes to
 * events, and getProgress fills them once the screen becomes active. onTick then polls each frame,
 * reloading the global and friends leaderboards when onEvent or the countdown flags them, and
 * rebuilding the whole screen through switchScreen when the track or profile no longer matches
 * what getProgress captured. Static fields keep the chosen opponent and the scroll positions
 * across instances, so a menu rebuilt by switchScreen keeps the same selection. chooseSavedRace
 * writes that selection and showEntryDialog reads it to start a race, while button and key input
 * arrive through onMessage and matchesTag.
 */
package com.solvelix.racetime;

class MenuScreen extends TextLabelFactory implements Stoppable {
    /**
     * Set by setSavedRace to mark the stored opponent as chosen. getProgress keeps that opponent
     * only while this is true; otherwise it clears the flag and chooses again, and clearSavedRace
     * also resets it.
     */
    static boolean loaded;
    static ProfileAvatar savedRace;
    /**
     * Static, so the tab survives a rebuilt menu. setTab treats 1 as the global list and any other
     * value, including the initial 0, as the friends list; chooseSavedRace reads it the same way.
     */
    static int tabMode;
    static String savedPlayerName;
    static String savedNickname;
    /**
     * Time remaining on the track when the opponent was stored, captured alongside savedRace.
     */
    static int savedTime;
    /**
     * Read only by getProgress: when true and a track exists, the menu enters state 2 and waits a
     * short delay instead of settling straight into state 1.
     */
    static boolean autoStart;
    /**
     * Consumed by the next start, which clears the list state and both stored scroll offsets.
     */
    static boolean resetRequested;
    /**
     * Written by onHide from the friends list view height, then applied once and zeroed by
     * reloadFriendsList; zero means nothing to restore.
     */
    static float friendsScroll;
    /**
     * Same role as friendsScroll, for the global list and reloadGlobalList.
     */
    static float globalScroll;
    /**
     * Computed in start: true only when item 3 equals 1 and item 46 is still 0. In that case
     * getProgress shows icon bar code 4 instead of opening the button panel.
     */
    static boolean newPlayer;
    /**
     * Track object the stored opponent belongs to. getProgress compares it by reference with the
     * current track to decide whether the opponent is still valid.
     */
    static RaceEntry savedSession;
    /**
     * Button 310, cached by start; onTick watches its pressed state to nudge the badge.
     */
    SelectableButton lobbyPanel = null;
    /**
     * Badge sprite 470 drawn on button 310.
     */
    CarView prizeBar = null;
    Slider globalMeter = null;
    Slider friendsMeter = null;
    /**
     * Both lists are created in start on the same host, so null checks elsewhere only matter
     * before start has run.
     */
    RaceLayer globalList = null;
    RaceLayer friendsList = null;
    /**
     * Latched by checkBonusOnce once item 1 becomes non-zero; adds 256 to the icon bar code.
     */
    boolean bonusFlag = false;
    /**
     * Mirrors hasFullEnergy as of the last checkFlagChange; adds 512 to the icon bar code.
     */
    boolean extraFlag = false;
    /**
     * Changed only through setPanelVisible. syncState and updateButtons do nothing while it is
     * false.
     */
    boolean panelVisible = false;
    /**
     * Base icon bar code; getProgress and state 2 set it to 6 before calling syncState.
     */
    int stateCode = 0;
    /**
     * These six snapshots are taken by getProgress. onEvent compares them against live values and
     * rebuilds the screen on any difference.
     */
    String snapshotName = "";
    String snapshotR = "";
    String snapshotS = "";
    String snapshotT = "";
    String snapshotU = "";
    boolean snapshotFlag = false;
    /**
     * Set to 0.2 by getProgress; when it runs out, onTick calls markStarted on both lists.
     */
    float countdown = 0.0f;
    /**
     * Track object loaded when the screen became active. onTick and onEvent compare it by
     * reference to detect that the track changed.
     */
    RaceEntry currentTournament = null;
    boolean loggedIn = false;
    /**
     * Set by onEvent and by updateCountdown; onTick performs the reload while logged in, and the
     * reload methods clear the flags.
     */
    boolean refreshGlobal = false;
    boolean refreshFriends = false;
    /**
     * Counts down in onTick; state 2 proceeds only after it reaches zero.
     */
    float delay = 0.0f;
    /**
     * 0 until getProgress runs, during which onTick does nothing; 2 while waiting out the
     * auto-start delay; 1 once settled.
     */
    int state = 0;
    /**
     * Counts down in onTick only while the renderer is settled, then fires onTimerEnd. Zero means
     * idle, which event 606 relies on.
     */
    float timer2 = 0.0f;
    /**
     * Set once by switchScreen so the replacement screen is built only once and onTick stops
     * working on this one.
     */
    boolean switching = false;
    /**
     * Last countdown value shown, starting at 0, so the first positive reading both redraws the
     * header and flags both lists for refresh.
     */
    int lastSeconds = 0;
    /**
     * Last observed pressed state of button 310, so the badge offset changes only on a transition.
     */
    boolean wasPlaying = false;

    /**
     * Stores the given opponent together with the current track and time remaining, and marks the
     * selection loaded so the next getProgress keeps it instead of choosing again.
     */
    public static int setSavedRace(ProfileAvatar profileAvatar) {
        com.solvelix.racetime.MenuScreen.savedSession = com.solvelix.racetime.GarageStats.getCurrentTrack();
        com.solvelix.racetime.MenuScreen.savedRace = profileAvatar;
        com.solvelix.racetime.MenuScreen.savedPlayerName = profileAvatar.userId;
        com.solvelix.racetime.MenuScreen.savedNickname = profileAvatar.name;
        com.solvelix.racetime.MenuScreen.savedTime = com.solvelix.racetime.GarageStats.getTimeRemaining();
        com.solvelix.racetime.MenuScreen.loaded = true;
        return 0;
    }

    public static int requestReset() {
        com.solvelix.racetime.MenuScreen.resetRequested = true;
        return 0;
    }

    /**
     * With no stored opponent, starts a plain race with no ghost; otherwise opens the start screen
     * for the stored opponent.
     */
    public static int showEntryDialog() {
        if (savedRace == null) {
            new com.solvelix.racetime.RaceScreen().start(false, false, null, false, false).startWithGhost(null, "", "", "", "", "", "");
        } else {
            new com.solvelix.racetime.RaceStartScreen().startRace(com.solvelix.racetime.MenuScreen.savedRace);
        }
        return 0;
    }

    @Override
    public final int onTick(float delta) {
        // Before getProgress has set a state, or after switchScreen has fired, the tick is ignored
        // entirely.
        if (this.state == 0 || this.switching) {
            return 0;
        }
        // List refreshes are held back while state 2 waits out its delay.
        if (this.state != 2) {
            if (this.loggedIn) {
                if (this.refreshGlobal) {
                    // A refresh of the visible tab may reorder its rows, so the opponent is
                    // re-chosen first, keeping the current one if it is still listed.
                    if (com.solvelix.racetime.MenuScreen.tabMode == 1) {
                        chooseSavedRace(true);
                    }
                    reloadGlobalList();
                }
                if (this.refreshFriends) {
                    if (com.solvelix.racetime.MenuScreen.tabMode == 2) {
                        chooseSavedRace(true);
                    }
                    reloadFriendsList();
                }
                updateMeters();
            } else if (com.solvelix.racetime.GarageStats.hasCurrentTrack()) {
                switchScreen();
                return 0;
            }
        }
        // Reference comparison: a different track object, even for the same race, rebuilds the
        // menu.
        if (this.currentTournament != com.solvelix.racetime.GarageStats.loadCurrentTrack()) {
            switchScreen();
            return 0;
        }
        // The lists are marked started 0.2 seconds after activation, and only when a track exists.
        if (this.loggedIn && this.countdown > 0.0f) {
            this.countdown -= delta;
            if (this.countdown <= 0.0f) {
                if (this.globalList != null) {
                    this.globalList.markStarted();
                }
                if (this.friendsList != null) {
                    this.friendsList.markStarted();
                }
            }
        }
        if (this.delay > 0.0f) {
            this.delay -= delta;
        }
        switch (this.state) {
            case 2:
                // The menu leaves state 2 only when the delay set by getProgress has run out;
                // until then it stays in state 2.
                if (this.delay <= 0.0f) {
                    // With a track, both logos stay hidden. Otherwise a stored player name shows
                    // logo 501 and hides the nickname strip, and no name shows logo 500.
                    if (this.loggedIn) {
                        findEntity(500, true).setVisible(false);
                        findEntity(501, true).setVisible(false);
                    } else if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0) {
                        findEntity(501, true).setVisible(true);
                        findEntity(400, false).setVisible(false);
                    } else {
                        findView(500, true).setVisible(true);
                    }
                    this.stateCode = 6;
                    syncState();
                    setState(1);
                    this.timer2 = 0.3f;
                    break;
                }
                break;
            case 1:
                // Shows the tutorial at most once: it requires item 46 to be 0 and a visible,
                // running list, and then sets item 46 to 1 so the condition never holds again.
                if (isReady() && !this.panelVisible && com.solvelix.racetime.AccountManager.getItemValue(46) == 0 && ((this.globalList != null && this.globalList.isVisible() && this.globalList.isRunning()) || (this.friendsList != null && this.friendsList.isVisible() && this.friendsList.isRunning()))) {
                    new com.solvelix.racetime.RaceTutorial().show();
                    com.solvelix.racetime.AccountManager.setItem(46, 1, true);
                    break;
                }
        }
        updateCountdown();
        // The timer is frozen while the renderer is still moving, so the 0.3 seconds count only
        // settled time.
        if (this.timer2 > 0.0f && getRenderer().isSettled()) {
            this.timer2 -= delta;
            if (this.timer2 <= 0.0f) {
                onTimerEnd();
            }
        }
        // Runs only when the pressed state changes, so the offset is set once per press or
        // release.
        if (this.wasPlaying != this.lobbyPanel.isPressed()) {
            this.wasPlaying = this.lobbyPanel.isPressed();
            UiNode buttonNode = this.lobbyPanel.getNode();
            UiNode labelNode = this.prizeBar.getNode();
            if (this.wasPlaying) {
                // Shifts the badge down by 5% of the button box height; for the 100-unit-high
                // button 310 built in buildLayout that is 5 units.
                this.prizeBar.setOffsetY(labelNode.getOffsetY() + (0.05f * buttonNode.getBoxHeight()));
            } else {
                this.prizeBar.setOffsetY(labelNode.getOffsetY());
            }
        }
        // Each check reports a change only once, so the icon bar is refreshed only when a flag
        // actually flips.
        if (checkBonusOnce()) {
            syncState();
        }
        if (checkFlagChange()) {
            syncState();
        }
        return 0;
    }

    /**
     * Tab 1 shows the global list and any other value shows the friends list. Button 320 swaps its
     * image to match, and the value is kept in the static tabMode.
     */
    public final int setTab(int tab) {
        com.solvelix.racetime.MenuScreen.tabMode = tab;
        if (tab == 1) {
            this.globalList.setVisible(true);
            this.friendsList.setVisible(false);
            findButton(320, true).setImage("button_global");
        } else {
            this.globalList.setVisible(false);
            this.friendsList.setVisible(true);
            findButton(320, true).setImage("button_friends");
        }
        return 0;
    }

    @Override
    public final int onMessage(int id, com.solvelix.racetime.EventData event, com.solvelix.racetime.EventData event2) {
        // Hidden under the garage, whose buttons 300-302 post the same codes, the menu takes none.
        if (!getRenderer().isVisible()) {
            return 0;
        }
        if (id == 200) {
            // Ids 200 and 201 are the friends and global meters built in buildLayout, so dragging
            // a meter scrolls its own list.
            this.friendsList.setScroll(event.getFloat());
        } else if (id == 201) {
            this.globalList.setScroll(event.getFloat());
        } else if (id == 320) {
            // Toggles between the tabs, then picks a fresh opponent from the newly shown list
            // instead of keeping the old one.
            if (com.solvelix.racetime.MenuScreen.tabMode == 1) {
                setTab(2);
            } else {
                setTab(1);
            }
            chooseSavedRace(false);
        } else if (id == 310) {
            new com.solvelix.racetime.RaceGarageScreen().open(false);
        } else if (id == 300 || id == 301) {
            // A name typed into the visible nickname strip is stored before the race starts, even
            // if the field was never submitted.
            if (findEntity(400, false).isVisible()) {
                com.solvelix.racetime.TextField nicknameField = getNicknameField();
                if (nicknameField.isVisible()) {
                    com.solvelix.racetime.AccountManager.setPlayerName(nicknameField.getText());
                }
            }
            showEntryDialog();
        } else if (id == 433) {
            // Tapping the cover button 433 restores the empty-field placeholder, then puts the
            // field into editing.
            updateNicknameField(false);
            getNicknameField().beginEditing();
        } else if (id == 432) {
            com.solvelix.racetime.TextField nicknameField2 = getNicknameField();
            // A cancelled edit puts back the stored name and restores the filled look only if a
            // name exists.
            if (nicknameField2.isCancelled()) {
                nicknameField2.setInputText(com.solvelix.racetime.AccountManager.getPlayerName());
                if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0) {
                    updateNicknameField(true);
                }
            } else {
                boolean submitted = nicknameField2.isSubmitted();
                if (submitted) {
                    com.solvelix.racetime.AccountManager.setPlayerName(nicknameField2.getText());
                }
                // After editing ends, the field shows as filled if any name is stored, and a
                // submitted name also starts the race.
                if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0) {
                    updateNicknameField(true);
                }
                if (submitted) {
                    showEntryDialog();
                }
            }
        } else if (id == 302) {
            // Click sound first, then the score submission for button 302.
            com.solvelix.racetime.TweenFactory.playSound("click", 0, 1.0f, 0, false, false);
            com.solvelix.racetime.GarageStats.submitScores();
        } else if (id == 1520) {
            com.solvelix.racetime.GarageStats.sendInvitation();
        } else if (id == 442) {
            // The ad group depends on whether item 27 is positive. Both branches log a string
            // built from the platform name and that group.
            String adGroup = com.solvelix.racetime.MathUtil.choose(com.solvelix.racetime.AccountManager.getItemValue(27) > 0, "EXISTINGPLAYER", "NEWPLAYER");
            com.solvelix.racetime.AppUtils.log(new StringBuffer().append("https://app.adjust.com/YOUR_TRACKER_TOKEN_1?campaign=").append(com.solvelix.racetime.RaceTimeGame.getPlatform()).append("&").append("adgroup").append("=").append(adGroup).toString());
        } else if (id == 441) {
            String adGroup2 = com.solvelix.racetime.MathUtil.choose(com.solvelix.racetime.AccountManager.getItemValue(27) > 0, "EXISTINGPLAYER", "NEWPLAYER");
            com.solvelix.racetime.AppUtils.log(new StringBuffer().append("https://app.adjust.com/YOUR_TRACKER_TOKEN_2?campaign=").append(com.solvelix.racetime.RaceTimeGame.getPlatform()).append("&").append("adgroup").append("=").append(adGroup2).toString());
        }
        return 0;
    }

    public final int setPanelVisible(boolean visible, float duration) {
        // Acts only on a real change, so repeated calls with the same value do not restart the
        // animations.
        if (this.panelVisible != visible) {
            // The flag is set before syncState below, because syncState does nothing while it is
            // false.
            this.panelVisible = visible;
            if (this.panelVisible) {
                // When the reward is not ready, the smaller race button 301 and the connect button
                // 302 appear; otherwise the full-width race button 300 appears alone.
                // updateButtons makes the same choice without animation.
                if (!com.solvelix.racetime.GarageStats.isRewardReady()) {
                    findButton(301, true).animateIn("", duration, false);
                    findButton(302, true).animateIn("", duration, false);
                } else {
                    findButton(300, true).animateIn("", duration, false);
                }
                // The tab toggle and the meter tweens are used only when a current track exists.
                if (com.solvelix.racetime.GarageStats.hasCurrentTrack()) {
                    findButton(320, true).animateIn("", duration, false);
                }
                findButton(310, true).animateIn("", duration, false);
                if (com.solvelix.racetime.GarageStats.hasCurrentTrack()) {
                    com.solvelix.racetime.FloatTween.createFor(this.globalMeter, 1.0f, duration, 2);
                    com.solvelix.racetime.FloatTween.createFor(this.friendsMeter, 1.0f, duration, 2);
                }
                syncState();
            } else {
                // Hiding animates every button out regardless of which were shown, and clears the
                // icon bar to code 0.
                findButton(310, true).animateOut("", duration, false, false);
                findButton(320, true).animateOut("", duration, false, false);
                findButton(300, true).fadeOut("", duration);
                findButton(302, true).animateOut("", duration, false, false);
                findButton(301, true).animateOut("", duration, false, false);
                com.solvelix.racetime.FloatTween.createFor(this.globalMeter, 0.0f, duration, 2);
                com.solvelix.racetime.FloatTween.createFor(this.friendsMeter, 0.0f, duration, 2);
                com.solvelix.racetime.IconBar.refresh();
                com.solvelix.racetime.IconBar.show(0, false);
            }
        }
        return 0;
    }

    @Override
    public final boolean isStopped() {
        // The screen counts as stopped whenever its renderer is suspended.
        return getRenderer().isSuspended();
    }

    public final int setState(int newState) {
        if (this.state != newState) {
            this.state = newState;
        }
        return 0;
    }

    @Override
    public final int onEvent(int id, com.solvelix.racetime.EventData event, com.solvelix.racetime.EventData event2, com.solvelix.racetime.EventData event3) {
        switch (id) {
            case 600:
            case 601:
            case 602:
            case 603:
            case 608:
            case 1020:
            case 1023:
                this.refreshGlobal = true;
                this.refreshFriends = true;
                updateButtons();
                // These events mark both lists for refresh. If the user id, any of the four
                // profile fields or the reward-ready flag differs from the getProgress snapshot,
                // the whole screen is rebuilt instead.
                if (com.solvelix.racetime.AccountManager.getUserId().compareTo(this.snapshotName) != 0 || com.solvelix.racetime.GarageStats.getProfileFieldJ().compareTo(this.snapshotR) != 0 || com.solvelix.racetime.GarageStats.getProfileFieldK().compareTo(this.snapshotS) != 0 || com.solvelix.racetime.GarageStats.getProfileFieldL().compareTo(this.snapshotT) != 0 || com.solvelix.racetime.GarageStats.getProfileFieldM().compareTo(this.snapshotU) != 0 || com.solvelix.racetime.GarageStats.isRewardReady() != this.snapshotFlag) {
                    switchScreen();
                    break;
                }
                break;
            case 604:
            case 605:
            case 606:
            case 607:
            case 1010:
            case 1013:
            case 1014:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
                if (id == 605) {
                    this.refreshGlobal = true;
                    // Rebuilds if the current track object has changed; otherwise only the global
                    // list is reloaded on the next tick.
                    if (com.solvelix.racetime.GarageStats.getCurrentTrack() != this.currentTournament) {
                        switchScreen();
                        break;
                    }
                } else if (id == 606) {
                    // Arms the 0.3-second timer only when it is idle, so repeated 606 events do
                    // not keep postponing onTimerEnd.
                    if (this.timer2 == 0.0f) {
                        this.timer2 = 0.3f;
                    }
                    if (com.solvelix.racetime.GarageStats.getCurrentTrack() != this.currentTournament) {
                        switchScreen();
                        break;
                    }
                } else if (id == 607) {
                    com.solvelix.racetime.TextField nicknameField = getNicknameField();
                    // Copies a stored name into the field only when it is non-empty and differs
                    // from the text, so a matching field is left alone.
                    if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0 && com.solvelix.racetime.AccountManager.getPlayerName().compareTo(nicknameField.getText()) != 0) {
                        nicknameField.setInputText(com.solvelix.racetime.AccountManager.getPlayerName());
                        updateNicknameField(true);
                        break;
                    }
                } else if (id == 1010) {
                    updateBadge();
                } else if (id == 1013) {
                    new com.solvelix.racetime.GiftScreen().start();
                } else if (id == 1014) {
                    new com.solvelix.racetime.RaceGarageScreen().open(true);
                } else if (id == 604) {
                    int code = event.getInt();
                    // Only codes 0 and 43 refresh the icon bar; any other code is ignored.
                    if (code == 0 || code == 43) {
                        syncState();
                        break;
                    }
                } else if (id == 1016) {
                    syncState();
                } else if (id == 1018) {
                    // Events 1018 and 1017 show and hide the renderer, which in turn makes
                    // onMessage accept or drop input.
                    getRenderer().setVisible(true);
                } else if (id == 1017) {
                    getRenderer().setVisible(false);
                } else if (id == 1019) {
                    setPanelVisible(true, 0.3f);
                    break;
                }
                break;
        }
        return 0;
    }

    /**
     * With keepCurrent, the previous opponent is kept if it still appears in the rows, or the
     * player is kept if they were the stored one. Otherwise the rows are scanned from the end for
     * an eligible opponent, and failing that the local player becomes the stored entry. Tab 1
     * needs currentTournament to be non-null.
     */
    public final int chooseSavedRace(boolean keepCurrent) {
        int isSelf;
        com.solvelix.racetime.ProfileAvatar match;
        com.solvelix.racetime.ProfileAvatarList rows;
        com.solvelix.racetime.ProfileAvatar chosen = null;
        if (com.solvelix.racetime.MenuScreen.tabMode == 1) {
            rows = this.currentTournament.buildRows(false);
        } else {
            rows = com.solvelix.racetime.Racer.buildRanking(1);
        }
        if (keepCurrent) {
            // compareTo needs savedPlayerName to be non-null here. When the stored entry is the
            // player, isSelf is 1 and match is null, which lets the self fallback below rebuild
            // the entry.
            if (com.solvelix.racetime.MenuScreen.savedPlayerName.compareTo(com.solvelix.racetime.AccountManager.getUserId()) == 0) {
                isSelf = 1;
                match = null;
            } else {
                int next = 0;
                while (true) {
                    int index = next;
                    if (index >= rows.size()) {
                        match = null;
                        isSelf = 0;
                        break;
                    }
                    match = rows.get(index);
                    if (match.userId.compareTo(com.solvelix.racetime.MenuScreen.savedPlayerName) == 0) {
                        isSelf = 0;
                        break;
                    }
                    next = index + 1;
                }
            }
        } else {
            match = null;
            isSelf = 0;
        }
        // The stored selection is cleared before choosing, so every path below starts from an
        // empty selection.
        com.solvelix.racetime.MenuScreen.savedSession = null;
        com.solvelix.racetime.MenuScreen.savedPlayerName = "";
        com.solvelix.racetime.MenuScreen.savedNickname = "";
        com.solvelix.racetime.MenuScreen.savedTime = 0;
        com.solvelix.racetime.MenuScreen.savedRace = null;
        if (isSelf == 0 && match == null) {
            // Search from the end of the list for an entry to race against
            int timeRemaining = com.solvelix.racetime.GarageStats.getTimeRemaining();
            int size = rows.size() - 1;
            while (true) {
                if (size < 0) {
                    break;
                }
                com.solvelix.racetime.ProfileAvatar candidate = rows.get(size);
                // Accepts the last row, scanning backward, whose 3600000 minus value is below the
                // time remaining. For example, with a time remaining of 100000, a value of 3550000
                // gives 50000 and is accepted, while 3400000 gives 200000 and is skipped.
                if (3600000 - candidate.value < timeRemaining) {
                    chosen = candidate;
                    break;
                }
                size--;
            }
        } else {
            chosen = match;
        }
        if (chosen != null) {
            com.solvelix.racetime.MenuScreen.savedRace = chosen;
            com.solvelix.racetime.MenuScreen.savedSession = com.solvelix.racetime.GarageStats.getCurrentTrack();
            com.solvelix.racetime.MenuScreen.savedPlayerName = chosen.userId;
            if (com.solvelix.racetime.MenuScreen.tabMode == 1) {
                com.solvelix.racetime.MenuScreen.savedNickname = chosen.name;
            } else {
                // Friends are shown by their first name only
                String[] parts = com.solvelix.racetime.ArrayUtil.split(chosen.name, " ");
                // A single-word name is kept whole; for example, "Ann Lee" is stored as "Ann" and
                // "Ann" stays "Ann".
                if (com.solvelix.racetime.ArrayUtil.length(parts) > 1) {
                    com.solvelix.racetime.MenuScreen.savedNickname = parts[0];
                } else {
                    com.solvelix.racetime.MenuScreen.savedNickname = chosen.name;
                }
            }
            com.solvelix.racetime.MenuScreen.savedTime = com.solvelix.racetime.GarageStats.getTimeRemaining();
        }
        // With no opponent found and a track present, the player is stored against themselves.
        // Their entry takes its value, count and label from the current track and is marked local.
        if (com.solvelix.racetime.MenuScreen.savedRace == null && com.solvelix.racetime.GarageStats.hasCurrentTrack()) {
            com.solvelix.racetime.MenuScreen.savedSession = com.solvelix.racetime.GarageStats.getCurrentTrack();
            com.solvelix.racetime.MenuScreen.savedPlayerName = com.solvelix.racetime.AccountManager.getUserId();
            // The player name is used on the global tab or before the reward is ready; otherwise
            // the login id is used.
            if (com.solvelix.racetime.MenuScreen.tabMode == 1 || !com.solvelix.racetime.GarageStats.isRewardReady()) {
                com.solvelix.racetime.MenuScreen.savedNickname = com.solvelix.racetime.AccountManager.getPlayerName();
            } else {
                com.solvelix.racetime.MenuScreen.savedNickname = com.solvelix.racetime.GarageStats.getLoginId();
            }
            com.solvelix.racetime.MenuScreen.savedTime = com.solvelix.racetime.GarageStats.getTimeRemaining();
            com.solvelix.racetime.MenuScreen.savedRace = new com.solvelix.racetime.ProfileAvatar().getSelf();
            com.solvelix.racetime.MenuScreen.savedRace.userId = com.solvelix.racetime.MenuScreen.savedPlayerName;
            com.solvelix.racetime.MenuScreen.savedRace.name = com.solvelix.racetime.MenuScreen.savedNickname;
            com.solvelix.racetime.MenuScreen.savedRace.isLocal = true;
            com.solvelix.racetime.MenuScreen.savedRace.value = com.solvelix.racetime.GarageStats.getTrackCooldown();
            com.solvelix.racetime.MenuScreen.savedRace.count = com.solvelix.racetime.GarageStats.getTrackCount();
            com.solvelix.racetime.MenuScreen.savedRace.label = com.solvelix.racetime.MenuScreen.savedSession.raceId;
            com.solvelix.racetime.MenuScreen.savedRace.fbId = com.solvelix.racetime.AccountManager.getAccountName();
        }
        if (com.solvelix.racetime.MenuScreen.savedRace != null) {
            // Builds a picture URL at size 120, falling back to the "portrait" image when the
            // result is empty.
            com.solvelix.racetime.MenuScreen.savedRace.buildPictureUrl(120);
            if (com.solvelix.racetime.MenuScreen.savedRace.pictureUrl.length() == 0) {
                com.solvelix.racetime.MenuScreen.savedRace.pictureUrl = "portrait";
            }
        }
        return 0;
    }

    @Override
    public final boolean matchesTag(String key) {
        // The f key is forwarded to a global handler, and c is swallowed with no action. Both
        // return false, as does any other unlisted key.
        if (key.compareTo("f") == 0 || key.compareTo("F") == 0) {
            com.solvelix.racetime.Listeners.handleFKey();
        } else if (key.compareTo("c") == 0 || key.compareTo("C") == 0) {
        } else {
            // r, space and enter act as the full race button unless the nickname field is being
            // edited, so typing those characters into the name does not start a race.
            if ((key.compareTo("r") == 0 || key.compareTo("R") == 0 || key.compareTo(" ") == 0 || key.compareTo("enter") == 0) && !getNicknameField().isEditing()) {
                onMessage(300, null, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the nickname field between filled and empty looks. The "Nickname" placeholder and
     * hidden cover button 433 apply only when no name is set.
     */
    public final int updateNicknameField(boolean hasName) {
        com.solvelix.racetime.Entity panel = findEntity(400, false);
        com.solvelix.racetime.TextField field = panel.findTextField(432, true);
        field.setFilled(hasName);
        if (hasName) {
            field.setPlaceholder("");
            field.setPlaceholderColor(13882323);
            panel.findElement(433, true).setVisible(true);
        } else {
            field.setPlaceholder("Nickname");
            field.setPlaceholderColor(13882323);
            panel.findElement(433, true).setVisible(false);
        }
        return 0;
    }

    /**
     * Must run before getProgress, because getProgress relies on the cached buttons, meters and
     * lists created here.
     */
    public final com.solvelix.racetime.MenuScreen start(boolean hidden) {
        super.setCaption("main");
        buildLayout();
        attachLayout();
        this.lobbyPanel = findButton(310, true);
        this.prizeBar = getLabel(470, true);
        this.globalMeter = findSlider(201, true);
        this.friendsMeter = findSlider(200, true);
        this.globalMeter.setDragOffset(2.0f);
        this.friendsMeter.setDragOffset(2.0f);
        com.solvelix.racetime.TextField nicknameField = getNicknameField();
        // Limits nicknames to letters, digits and underscore.
        nicknameField.setAllowedChars("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_");
        nicknameField.setLineIndex(16);
        if (com.solvelix.racetime.MenuScreen.resetRequested) {
            com.solvelix.racetime.MenuScreen.resetRequested = false;
            com.solvelix.racetime.RaceLayer.markFinished();
            com.solvelix.racetime.MenuScreen.globalScroll = 0.0f;
            com.solvelix.racetime.MenuScreen.friendsScroll = 0.0f;
        }
        // Both lists share host 10 and attach to containers 100 and 110, which buildLayout
        // prepared. The friends list starts hidden, matching the default global view.
        com.solvelix.racetime.Entity listHost = findEntity(10, true);
        this.globalList = new com.solvelix.racetime.RaceLayer().init(this, listHost, 0, listHost.getNode().findDescendant(100, true), null, null);
        this.friendsList = new com.solvelix.racetime.RaceLayer().init(this, listHost, 0, listHost.getNode().findDescendant(110, true), null, null);
        this.friendsList.setVisible(false);
        com.solvelix.racetime.Listeners.addListener(this);
        if (com.solvelix.racetime.AccountManager.getItemValue(3) != 1 || com.solvelix.racetime.AccountManager.getItemValue(46) != 0) {
            com.solvelix.racetime.MenuScreen.newPlayer = false;
        } else {
            com.solvelix.racetime.MenuScreen.newPlayer = true;
        }
        // A hidden menu is not activated here; its getProgress has to be called later.
        if (hidden) {
            getRenderer().setVisible(false);
        } else {
            getProgress();
        }
        // These are exactly the ids that onEvent handles, 18 in all.
        getEvents().subscribe(600);
        getEvents().subscribe(602);
        getEvents().subscribe(603);
        getEvents().subscribe(601);
        getEvents().subscribe(608);
        getEvents().subscribe(1020);
        getEvents().subscribe(1023);
        getEvents().subscribe(605);
        getEvents().subscribe(606);
        getEvents().subscribe(607);
        getEvents().subscribe(1010);
        getEvents().subscribe(1013);
        getEvents().subscribe(1014);
        getEvents().subscribe(604);
        getEvents().subscribe(1016);
        getEvents().subscribe(1018);
        getEvents().subscribe(1017);
        getEvents().subscribe(1019);
        com.solvelix.racetime.TweenFactory.preloadSound("win_prize", 0, false);
        return this;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    /**
     * Builds the widget tree on a 640 by 960 layout. The numeric ids given here double as the
     * message ids in onMessage and the lookup ids used throughout, for example 300 for the race
     * button, 320 for the tab toggle and 432 for the nickname field.
     */
    public final int buildLayout() {
        com.solvelix.racetime.UiNode root = getRoot();
        com.solvelix.racetime.UiNode screen = com.solvelix.racetime.UiNode.addGroup(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 10);
        com.solvelix.racetime.UiNode.addRect(screen, 0.0f, 0.0f, 365.0f, 960.0f, 8, 20, 3979636);
        com.solvelix.racetime.UiNode.addRect(screen, 0.0f, 0.0f, 275.0f, 960.0f, 16, 30, 3979636);
        // Two logo groups, 500 and 501, at slightly different heights; state 2 and getProgress
        // pick which one to show.
        com.solvelix.racetime.UiNode.addImage(com.solvelix.racetime.UiNode.addGroup(screen, 0.0f, 143.0f, 558.0f, 112.0f, 250, 500).setAnchor(10).setClipping(false), 0.0f, 0.0f, 512.0f, 112.0f, 16, 500,
                "logo", -1, 0.0f, 0.0f, 1.0f, 1.0f);
        com.solvelix.racetime.UiNode.addImage(com.solvelix.racetime.UiNode.addGroup(screen, 0.0f, 155.0f, 558.0f, 112.0f, 250, 501).setAnchor(10).setClipping(false), 0.0f, 0.0f, 512.0f, 112.0f, 16, 501,
                "logo", -1, 0.0f, 0.0f, 1.0f, 1.0f);
        // Tournament header with its countdown
        com.solvelix.racetime.UiNode header = com.solvelix.racetime.UiNode.addRect(screen, 0.0f, 0.0f, 640.0f, 70.0f, 192, 150, 25002).setAnchor(10);
        com.solvelix.racetime.UiNode.addText(header, 0.0f, 6.0f, 640.0f, 26.0f, 0, 150, "Daily Tournament", "hdr", 22.0f, 141653, 0, 0, false);
        com.solvelix.racetime.UiNode.addText(header, 0.0f, 30.0f, 640.0f, 40.0f, 0, 160, "00:00:00", "hdr", 36.0f, 16777215, 0, 0, false);
        // Containers 100 and 110 become the global and friends lists in start.
        com.solvelix.racetime.RaceLayer.prepareList(screen.addChild(0.0f, 70.0f, 640.0f, 890.0f, 410, 100, null));
        com.solvelix.racetime.RaceLayer.prepareList(screen.addChild(0.0f, 70.0f, 640.0f, 890.0f, 410, 110, null));
        // Meters 201 and 200 start fully transparent and are faded by setPanelVisible.
        com.solvelix.racetime.UiNode.addMeter(root, 3.0f, 73.0f, 12.0f, 789.0f, 1458, 201, "level_meter", "scroll_bar_fill", 1).setAlpha(0.0f);
        com.solvelix.racetime.UiNode.addMeter(root, 3.0f, 73.0f, 12.0f, 789.0f, 1458, 200, "level_meter", "scroll_bar_fill", 1).setAlpha(0.0f);
        com.solvelix.racetime.TextLabelFactory.addSprite(com.solvelix.racetime.UiNode.addButton(root, 20.0f, 105.0f, 99.0f, 100.0f, 1396, 310, "button_blank", "click", false, 0.0f, false).setAnchor(10)
                .setClipping(false), 0.0f, 0.0f, 66.0f, 65.0f, 30, 470, "");
        com.solvelix.racetime.UiNode.addButton(root, 20.0f, 127.0f, 70.0f, 70.0f, 1266, 320, "button_global", "click", false, 0.0f, false).setAnchor(10).setClipping(false);
        com.solvelix.racetime.UiNode.addText(com.solvelix.racetime.UiNode.addButton(screen, 0.0f, -1.0f, 640.0f, 100.0f, 324, 300, "button_play", "click", false, 0.0f, true).setAnchor(10).setClipping(false),
                0.0f, 3.0f, 320.0f, 100.0f, 126, 300, "RACE", "hdr", 50.0f, 16777215, 0, 0, false);
        // Nickname entry strip
        com.solvelix.racetime.UiNode nicknameStrip = com.solvelix.racetime.UiNode.addGroup(root, 0.0f, -30.0f, 640.0f, 180.0f, 70, 400);
        com.solvelix.racetime.UiNode.addTintedImage(nicknameStrip, 0.0f, 0.0f, 640.0f, 180.0f, 0, 400, "strip", 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215).setTintColor(25002);
        com.solvelix.racetime.UiNode.addText(nicknameStrip, -2.0f, -41.0f, 640.0f, 60.0f, 126, 410, "MASTER THE TRACK OF THE DAY!", "txt", 30.0f, 16777215, 0, 0,
                false);
        com.solvelix.racetime.UiNode inputBox = com.solvelix.racetime.UiNode.addTintedImage(nicknameStrip, 0.0f, 23.0f, 510.0f, 60.0f, 126, 431, "text_input", 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215);
        com.solvelix.racetime.UiNode.addTextField(inputBox, 8.0f, 4.0f, 494.0f, 52.0f, 1920, 432, "", "txt", 38.0f, 0, -1, 1);
        com.solvelix.racetime.UiNode.addButton(inputBox, 0.0f, 0.0f, 510.0f, 60.0f, 0, 433, "", "click", false, 0.0f, true);
        // Strip 401 repeats the tagline without an input and is shown when a name is already
        // stored.
        com.solvelix.racetime.UiNode welcomeStrip = com.solvelix.racetime.UiNode.addGroup(root, 0.0f, -30.0f, 640.0f, 120.0f, 70, 401);
        com.solvelix.racetime.UiNode.addTintedImage(welcomeStrip, 0.0f, 0.0f, 640.0f, 120.0f, 0, 401, "strip", 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215).setTintColor(25002);
        com.solvelix.racetime.UiNode.addText(welcomeStrip, -2.0f, 0.0f, 640.0f, 60.0f, 126, 410, "MASTER THE TRACK OF THE DAY!", "txt", 30.0f, 16777215, 0, 0,
                false);
        com.solvelix.racetime.UiNode.addText(com.solvelix.racetime.UiNode.addButton(screen, 0.0f, -1.0f, 320.0f, 100.0f, 68, 301, "button_play", "click", false, 0.0f, true).setAnchor(10).setClipping(false),
                0.0f, 3.0f, 320.0f, 100.0f, 96, 301, "RACE", "hdr", 30.0f, 16777215, 0, 0, false);
        // Connect button shown next to the smaller race button
        com.solvelix.racetime.UiNode connectButton = com.solvelix.racetime.UiNode.addButton(screen, 0.0f, -1.0f, 320.0f, 100.0f, 84, 302, "", "", false, 0.0f, false).setAnchor(10).setClipping(false);
        com.solvelix.racetime.UiNode.addTintedImage(connectButton, 0.0f, 0.0f, 320.0f, 100.0f, 0, 1, "button_login", 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215);
        com.solvelix.racetime.UiNode connectLabel = com.solvelix.racetime.UiNode.addGroup(connectButton, 0.0f, 0.0f, 220.0f, 100.0f, 126, 2);
        com.solvelix.racetime.UiNode.addImage(connectLabel, 0.0f, -0.5f, 50.0f, 50.0f, 14, 3, "facebook", -1, 0.0f, 0.0f, 1.0f, 1.0f);
        com.solvelix.racetime.UiNode.addText(connectLabel, 0.0f, 3.0f, 170.0f, 100.0f, 22, 4, "CONNECT", "hdr", 30.0f, 16777215, 0, 2, false);
        // Applies the layout immediately.
        applyLayout(0.0f);
        return 0;
    }

    @Override
    public final int onInit() {
        super.onInit();
        return 0;
    }

    public final com.solvelix.racetime.TextField getNicknameField() {
        // Looks the field up through strip 400 each time rather than caching it.
        return findEntity(400, false).findTextField(432, true);
    }

    @Override
    public final int onHide() {
        // Stores each list's view height in the static scroll fields, so the next menu instance
        // restores the positions through its reload methods.
        com.solvelix.racetime.MenuScreen.friendsScroll = this.friendsList.getViewHeight();
        com.solvelix.racetime.MenuScreen.globalScroll = this.globalList.getViewHeight();
        return 0;
    }

    /**
     * Returns true exactly once per instance: the first time item 1 is non-zero. After that
     * bonusFlag stays set and the method returns false.
     */
    public final boolean checkBonusOnce() {
        boolean z = true;
        if (com.solvelix.racetime.AccountManager.getItemValue(1) == 0 || this.bonusFlag) {
            return false;
        }
        this.bonusFlag = true;
        return z;
    }

    /**
     * Edge detector: returns true whenever hasFullEnergy differs from the last recorded value and
     * records the new value. For example, false, true, true, false yields false, true, false,
     * true.
     */
    public final boolean checkFlagChange() {
        boolean z = true;
        if (com.solvelix.racetime.GarageStats.hasFullEnergy()) {
            if (this.extraFlag) {
                return false;
            }
            this.extraFlag = true;
            return z;
        } else if (!this.extraFlag) {
            return false;
        } else {
            this.extraFlag = false;
            return z;
        }
    }

    public final int syncState() {
        // Pushes the icon bar code only while the screen is active and the panel is shown. For
        // example, stateCode 6 with both flags set gives 6 + 256 + 512 = 774.
        if (isActive() && this.panelVisible) {
            int code = this.stateCode;
            if (this.bonusFlag) {
                code += 256;
            }
            int flags = this.extraFlag ? code + 512 : code;
            com.solvelix.racetime.IconBar.refresh();
            com.solvelix.racetime.IconBar.show(flags, false);
        }
        return 0;
    }

    public final int updateBadge() {
        com.solvelix.racetime.CarView label = getLabel(470, true);
        // Shows the selected car on badge 470 running, with its wheels down and a fixed tint.
        label.setCar(com.solvelix.racetime.CarRegistry.findCarByName(com.solvelix.racetime.GarageStats.getSelectedCar(), true));
        label.setRunning(true);
        label.setTint(16777215);
        label.setWheelsDown(true);
        return 0;
    }

    public final int reloadGlobalList() {
        // The flag is cleared even when no tournament exists, so onTick does not retry every
        // frame.
        this.refreshGlobal = false;
        if (this.currentTournament != null) {
            com.solvelix.racetime.ProfileAvatarList rows = this.currentTournament.buildRows(false);
            int next = 0;
            int size = rows.size();
            while (true) {
                int index = next;
                if (index >= size) {
                    break;
                }
                com.solvelix.racetime.ProfileAvatar profileAvatar = rows.get(index);
                // Row names are replaced in place with the names getRacerName returns.
                profileAvatar.name = com.solvelix.racetime.GarageStats.getRacerName(profileAvatar);
                next = index + 1;
            }
            // The list builds its rows only for a tournament it has been given.
            this.globalList.setRaceInfo(this.currentTournament);
            this.globalList.loadRace(rows, com.solvelix.racetime.MenuScreen.savedPlayerName, false);
            // A stored scroll is applied once and then zeroed, so later reloads keep the user's
            // current position.
            if (com.solvelix.racetime.MenuScreen.globalScroll != 0.0f) {
                this.globalList.setScroll(com.solvelix.racetime.MenuScreen.globalScroll);
                com.solvelix.racetime.MenuScreen.globalScroll = 0.0f;
            }
        }
        return 0;
    }

    /**
     * Activates the screen once: later calls do nothing while it is active. It snapshots the
     * profile, loads the track and its colours, decides the stored opponent, fills the lists or
     * the nickname strip, and picks state 1 or 2.
     */
    @Override
    public final int getProgress() {
        if (!isActive()) {
            setActive(true);
            // The return values are ignored here; the calls only prime both latches before the
            // first syncState.
            checkBonusOnce();
            checkFlagChange();
            if (!com.solvelix.racetime.MenuScreen.newPlayer) {
                setPanelVisible(true, 0.0f);
            } else {
                com.solvelix.racetime.IconBar.refresh();
                com.solvelix.racetime.IconBar.show(4, false);
            }
            this.snapshotName = com.solvelix.racetime.AccountManager.getUserId();
            this.snapshotR = com.solvelix.racetime.GarageStats.getProfileFieldJ();
            this.snapshotS = com.solvelix.racetime.GarageStats.getProfileFieldK();
            this.snapshotT = com.solvelix.racetime.GarageStats.getProfileFieldL();
            this.snapshotU = com.solvelix.racetime.GarageStats.getProfileFieldM();
            this.snapshotFlag = com.solvelix.racetime.GarageStats.isRewardReady();
            this.countdown = 0.2f;
            this.currentTournament = com.solvelix.racetime.GarageStats.loadCurrentTrack();
            com.solvelix.racetime.Track track = com.solvelix.racetime.TrackManager.getTrack(com.solvelix.racetime.GarageStats.getTrackName());
            // For example, a track whose display name is "coast" gives "COAST TOURNAMENT".
            findText(150, true).setText(new StringBuffer().append(track.displayName.toUpperCase()).append(" TOURNAMENT").toString());
            findRect(20, true).setFillColor(track.leftColor);
            findRect(30, true).setFillColor(track.rightColor);
            this.globalList.setTrack(track);
            this.friendsList.setTrack(track);
            com.solvelix.racetime.GarageStats.grantOnboardingStep(1, 0);
            updateBadge();
            this.loggedIn = com.solvelix.racetime.GarageStats.hasCurrentTrack();
            if (this.loggedIn) {
                // Re-chooses the opponent when the track changed, when nothing was marked loaded,
                // or when a last race time is recorded and does not exceed 3600000 minus the
                // opponent's value. For example, a value of 3500000 with a last race time of 90000
                // triggers a new choice.
                if (com.solvelix.racetime.MenuScreen.savedSession != com.solvelix.racetime.GarageStats.getCurrentTrack() || !com.solvelix.racetime.MenuScreen.loaded || (com.solvelix.racetime.MenuScreen.savedRace != null && com.solvelix.racetime.GarageStats.getLastRaceTime() != 0 && com.solvelix.racetime.GarageStats.getLastRaceTime() <= 3600000 - com.solvelix.racetime.MenuScreen.savedRace.value)) {
                    com.solvelix.racetime.MenuScreen.loaded = false;
                    chooseSavedRace(false);
                }
                findEntity(400, false).setVisible(false);
                findEntity(401, false).setVisible(false);
                reloadGlobalList();
                reloadFriendsList();
                updateMeters();
                setTab(com.solvelix.racetime.MenuScreen.tabMode);
            } else {
                // Without a track, the stored selection is dropped, the tab toggle is hidden and
                // only the reset global list remains.
                clearSavedRace();
                findButton(320, true).setVisible(false);
                this.globalList.resetRace();
                this.globalList.markStarted();
                this.friendsList.setVisible(false);
                if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0) {
                    findEntity(400, false).setVisible(false);
                    findEntity(401, false).setVisible(true);
                } else {
                    findEntity(400, false).setVisible(true);
                    findEntity(401, false).setVisible(false);
                    com.solvelix.racetime.TextField nicknameField = getNicknameField();
                    if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0) {
                        nicknameField.setInputText(com.solvelix.racetime.AccountManager.getPlayerName());
                        updateNicknameField(true);
                    } else {
                        updateNicknameField(false);
                    }
                }
            }
            // Cleared after use so the next activation does not apply the same last race time
            // again.
            com.solvelix.racetime.GarageStats.resetLastRaceTime();
            getRenderer().setVisible(true);
            // Auto-start defers the state 1 setup to onTick after a 0.1-second delay; otherwise
            // the logos, icon bar and timer are set up now.
            if (this.loggedIn && com.solvelix.racetime.MenuScreen.autoStart) {
                this.delay = 0.1f;
                setState(2);
            } else {
                this.timer2 = 0.3f;
                if (!this.loggedIn) {
                    if (com.solvelix.racetime.AccountManager.getPlayerName().length() != 0) {
                        findEntity(501, true).setVisible(true);
                    } else {
                        findEntity(500, true).setVisible(true);
                    }
                }
                this.stateCode = 6;
                syncState();
                setState(1);
            }
            setInteractive(true);
            if (!com.solvelix.racetime.TweenFactory.isMusicPlaying()) {
                com.solvelix.racetime.TweenFactory.playMusic("music_menu", true);
            }
            updateButtons();
        }
        return 0;
    }

    public final int reloadFriendsList() {
        this.refreshFriends = false;
        if (this.currentTournament != null) {
            // Rows come from the ranking rather than from currentTournament, although the method
            // still returns early when no tournament is set.
            com.solvelix.racetime.ProfileAvatarList ranking = com.solvelix.racetime.Racer.buildRanking(1);
            int next = 0;
            int size = ranking.size();
            while (true) {
                int index = next;
                if (index >= size) {
                    break;
                }
                com.solvelix.racetime.ProfileAvatar profileAvatar = ranking.get(index);
                profileAvatar.name = com.solvelix.racetime.GarageStats.getRacerFirstName(profileAvatar);
                next = index + 1;
            }
            this.friendsList.setRaceInfo(this.currentTournament);
            // Differs from the global reload in using first names and passing true to loadRace.
            this.friendsList.loadRace(ranking, com.solvelix.racetime.MenuScreen.savedPlayerName, true);
            if (com.solvelix.racetime.MenuScreen.friendsScroll != 0.0f) {
                this.friendsList.setScroll(com.solvelix.racetime.MenuScreen.friendsScroll);
                com.solvelix.racetime.MenuScreen.friendsScroll = 0.0f;
            }
        }
        return 0;
    }

    /**
     * The ratio is cameraX divided by maxScroll; for example, 400 over 1600 gives 0.25. Below 1,
     * the meter is shown if its list is visible, with its knob scaled to that ratio. Otherwise it
     * is hidden, including when a positive cameraX over a zero maxScroll yields infinity.
     */
    public final int updateMeters() {
        if (!(this.globalMeter == null || this.globalList == null)) {
            float visibleRatio = this.globalList.getCameraX() / this.globalList.getMaxScroll();
            if (visibleRatio < 1.0f) {
                this.globalMeter.setVisible(this.globalList.isVisible());
                this.globalMeter.setKnobScale(visibleRatio, true);
                this.globalMeter.setValue(this.globalList.getViewHeight());
            } else {
                this.globalMeter.setVisible(false);
            }
        }
        if (!(this.friendsMeter == null || this.friendsList == null)) {
            float visibleRatio2 = this.friendsList.getCameraX() / this.friendsList.getMaxScroll();
            if (visibleRatio2 < 1.0f) {
                this.friendsMeter.setVisible(this.friendsList.isVisible());
                this.friendsMeter.setKnobScale(visibleRatio2, true);
                this.friendsMeter.setValue(this.friendsList.getViewHeight());
            } else {
                this.friendsMeter.setVisible(false);
            }
        }
        return 0;
    }

    /**
     * Unlike chooseSavedRace, this also clears loaded, so the next getProgress always chooses
     * again.
     */
    public final int clearSavedRace() {
        com.solvelix.racetime.MenuScreen.savedSession = null;
        com.solvelix.racetime.MenuScreen.savedPlayerName = "";
        com.solvelix.racetime.MenuScreen.savedNickname = "";
        com.solvelix.racetime.MenuScreen.savedTime = 0;
        com.solvelix.racetime.MenuScreen.savedRace = null;
        com.solvelix.racetime.MenuScreen.loaded = false;
        return 0;
    }

    public final int updateButtons() {
        boolean showConnect;
        if (this.panelVisible) {
            // Same choice as setPanelVisible: buttons 301 and 302 together when the reward is not
            // ready, button 300 alone otherwise.
            if (!com.solvelix.racetime.GarageStats.isRewardReady()) {
                showConnect = true;
            } else {
                showConnect = false;
            }
            findButton(301, true).setVisible(showConnect);
            findButton(302, true).setVisible(showConnect);
            findButton(300, true).setVisible(!showConnect);
        }
        return 0;
    }

    public final int switchScreen() {
        // Runs at most once per instance, and only while active. The replacement is the results
        // screen when the tournament is ready, or else a new visible menu.
        if (!this.switching && isActive()) {
            this.switching = true;
            if (com.solvelix.racetime.GarageStats.isTournamentReady()) {
                new com.solvelix.racetime.ResultsScreen().show(true).getProgress();
            } else {
                new com.solvelix.racetime.MenuScreen().start(false);
            }
        }
        return 0;
    }

    public final int updateCountdown() {
        int seconds;
        if (this.currentTournament != null) {
            // Seconds left until the tournament end, clamped at zero. With no tournament the value
            // is zero.
            seconds = this.currentTournament.endTime - com.solvelix.racetime.AccountManager.getAdjustedTime();
            if (seconds < 0) {
                seconds = 0;
            }
        } else {
            seconds = 0;
        }
        if (seconds != this.lastSeconds) {
            // A jump upward, such as a new end time, flags both lists for reload.
            if (seconds > this.lastSeconds) {
                this.refreshGlobal = true;
                this.refreshFriends = true;
            }
            this.lastSeconds = seconds;
            int hours = 0;
            int minutes = 0;
            // Splits the value into hours, minutes and seconds, with hours wrapping at 24. For
            // example, 3725 gives 01:02:05, and 90000 gives 25 hours, shown as 01:00:00.
            if (seconds >= 60) {
                minutes = seconds / 60;
                seconds -= minutes * 60;
                if (minutes >= 60) {
                    hours = minutes / 60;
                    minutes -= hours * 60;
                    if (hours >= 24) {
                        hours -= (hours / 24) * 24;
                    }
                }
            }
            String text = new StringBuffer().append(hours < 10 ? new StringBuffer().append("0").append(String.valueOf(hours)).append(":").toString() : new StringBuffer().append(String.valueOf(hours)).append(":").toString()).append(minutes < 10 ? new StringBuffer().append("0").append(String.valueOf(minutes)).append(":").toString() : new StringBuffer().append(String.valueOf(minutes)).append(":").toString()).toString();
            if (seconds < 10) {
                text = new StringBuffer().append(text).append("0").append(String.valueOf(seconds)).toString();
            } else {
                text = new StringBuffer().append(text).append(String.valueOf(seconds)).toString();
            }
            findText(160, true).setText(text);
        }
        return 0;
    }

    public final int onTimerEnd() {
        // Resets the timer, then shows results when the tournament is ready, or otherwise the
        // rating dialog if it is due.
        this.timer2 = 0.0f;
        if (com.solvelix.racetime.GarageStats.isTournamentReady()) {
            new com.solvelix.racetime.ResultsScreen().show(false);
        } else if (com.solvelix.racetime.GarageStats.shouldShowRateDialog()) {
            new com.solvelix.racetime.RatingDialog().show();
        }
        return 0;
    }
}

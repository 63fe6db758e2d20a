/*
 * Runs one race screen. It picks and caches the track, builds the HUD nodes by numeric id, and
 * then drives a state machine in which 0 waits, 1 counts down, 2 races and 3 shows results. start
 * must run first, because buildHud, the camera and the RaceState all depend on the track it picks,
 * and every tick, message and key tag reads raceModel. onTick advances the countdown and the race
 * and moves from state 1 to 2 and from 2 to 3, while setState does the one-time work of entering
 * each state. Messages, key tags and the back key end in quit or restart, and both set ended,
 * after which they and onTick act no more.
 */
package com.solvelix.racetime;

/**
 * Fields below hold per-race state; only track and trackRenderer are static and outlive a single
 * screen.
 */
class RaceScreen extends TextLabelFactory implements Stoppable {
    /**
     * Shared by every RaceScreen. start reloads it only when the wanted track differs, so a
     * restart on the same track reuses the loaded data.
     */
    static Track track;
    /**
     * MapData loaded from the static track, replaced together with it, and handed to each new
     * screen as activeTrack.
     */
    static MapData trackRenderer;
    boolean timeTrial = false;
    boolean fastForward = false;
    /**
     * Counts calls to GarageStats.isOnboardingReady. start sets it to 1 for its own call and
     * onTick raises it toward 3.
     */
    int attempts = 0;
    /**
     * App.millis() value of the last isOnboardingReady call, used for the one-second spacing in
     * onTick.
     */
    int stateStartTime = 0;
    /**
     * Race id from GarageStats.loadCurrentTrack. setGhost rejects any record whose trackId differs
     * from it, and onRaceFinished receives it together with ghostId.
     */
    String ghostName = "";
    int ghostId = 0;
    /**
     * Map this screen races on. start sets it from trackRenderer, and onHide clears its tiles only
     * when it is a different object.
     */
    MapData activeTrack = null;
    CarData car = null;
    TileMapPanel camera = null;
    RaceState raceModel = null;
    /**
     * 0 before the countdown, 1 countdown, 2 racing, 3 results; changed only through setState.
     */
    int state = 0;
    /**
     * Seconds left before state 1 moves to 2; onTick clamps it to exactly 0.
     */
    float countdown = 0.0F;
    SoundTask ambienceSound = null;
    /**
     * Record to race against, or null for a single-player result; its time decides places and
     * whether the results button quits or restarts.
     */
    RaceRecord ghost = null;
    /**
     * Car sprite in the player's result panel; onTick slides it left while state is 3.
     */
    CarView playerCarNode = null;
    /**
     * ghostInfo1 is shown as the ghost's name in label 360, and ghostInfo2 to ghostInfo6 are
     * passed to the ghost avatar's setProfile.
     */
    String ghostInfo1 = "";
    String ghostInfo2 = "";
    String ghostInfo3 = "";
    String ghostInfo4 = "";
    String ghostInfo5 = "";
    String ghostInfo6 = "";
    CarView ghostCarNode = null;
    int zone = 0;
    /**
     * Set by quit and restart. Once true, onTick stops updating and quit, restart and matchesTag
     * do nothing more.
     */
    boolean ended = false;
    /**
     * Once true, onTick stops retrying the onboarding call.
     */
    boolean lapLimitReached = false;
    /**
     * Makes the second-lap banner and the coin respawn happen only once.
     */
    boolean firstLapPending = true;

    /**
     * Advances the countdown and the race model each frame and runs the per-state checks. Nothing
     * happens unless zone is 0 and the screen has not ended. Returns 0.
     */
    @Override
    public final int onTick(float elapsed) {
        if (zone == 0 && !ended) {
            if (countdown > 0.0F) {
                countdown -= elapsed;

                // Clamping to exactly 0 lets case 1 test countdown == 0.0F. The decrement runs
                // before the switch, so state 2 begins in the same tick the countdown runs out.
                if (countdown < 0.0F) {
                    countdown = 0.0F;
                }
            }

            // raceModel is updated in every state, including the countdown and the results, before
            // the state checks.
            raceModel.update(elapsed);
            switch (state) {
            case 1:
                if (countdown == 0.0F) { 
                    setState(2);
                }
                break;
            case 2:
                // The race is paused while a touch is held with no popup open, or while either of
                // two keys is down; releasing resumes it.
                raceModel.setPaused(Input.touchCount(0) > 0 && App.getPopup() == null || Input.keyState(38) != 0 || Input.keyState(87) != 0);

                // Retries up to three times, at least a second apart
                if (!lapLimitReached && App.millis() - stateStartTime > 1000 && !GarageStats.isToggleActive()) {
                    // attempts starts at 1 from start. The first pass after one second raises it
                    // to 2 and the next to 3, so, counting the call in start, isOnboardingReady
                    // runs at most three times. A toggle state above 1 stops the retries at once.
                    if (GarageStats.getToggleState() > 1) {
                        lapLimitReached = true;
                    } else if (attempts < 3) {
                        ++attempts;
                        stateStartTime = App.millis();
                        GarageStats.isOnboardingReady();
                    } else {
                        lapLimitReached = true;
                    }
                }

                {
                    // getLapCount exceeds 2 on the tick that finishes the race, so the value is
                    // clamped to show "LAP 2/2" instead of "LAP 3/2".
                    int lapDisplay = raceModel.getLapCount();
                    if (lapDisplay > 2) lapDisplay = 2;
                    findText(210, true).setText("LAP " + Integer.toString(lapDisplay) + "/2");
                }
                {
                    // The sum of getSpeed(1) and getSpeed(2), scaled by 1000, is used as the race
                    // time in milliseconds; 20.0 plus 23.5 gives 43500. The same expression
                    // appears in setState, onMessage, matchesTag, quit and restart.
                    int elapsedMs = (int)((raceModel.getSpeed(1) + raceModel.getSpeed(2)) * 1000.0F);
                    findText(200, true).setText(AppUtils.formatTime(elapsedMs, false));
                }

                // Second-lap banner
                if (firstLapPending && raceModel.getLapCount() > 1) {
                    // A lap count above 1 means the second and final lap has begun. The banner is
                    // sprite 60, which tweens in and then out after a one-second delay.
                    firstLapPending = false;
                    Sound.play("2nd_lap", 0, 1.0F, 0, false, false);
                    UiLabel secondLapAnim = findText(60, true);
                    secondLapAnim.tweenIn("", 0.25F, false);
                    secondLapAnim.tweenOut("", 0.25F, false, false).delay(1.0F);

                    // Coins are processed and spawned again on the active map for the second lap,
                    // with the same calls start makes for the first.
                    TrackCoin.processQueue();
                    new TrackCoin().spawn(activeTrack, track, 1);
                }

                // A lap count above 2 means both laps are done; setState(3) stops the ambience and
                // shows the results.
                if (raceModel.getLapCount() > 2) {
                    Sound.play("finish_race", 0, 1.0F, 0, false, false);
                    setState(3);
                }
                break;
            case 3:
                if (playerCarNode != null) {
                    // Each result car sprite slides left by five of its own widths per second. For
                    // example, a width of 80 and a 0.016 s tick shift it by 6.4.
                    float endShift = playerCarNode.getWidth() * elapsed * -5.0F;
                    playerCarNode.shiftParts(endShift, 0.0F);
                }

                // ghostCarNode is set whenever a ghost result was shown, even when its car model
                // was not found, so it is shifted too.
                if (ghostCarNode != null) {
                    float endShift = ghostCarNode.getWidth() * elapsed * -5.0F;
                    ghostCarNode.shiftParts(endShift, 0.0F);
                }
            }
        }

        return 0;
    }

    /**
     * Handles taps on the offer strips built in buildHud: 410 is the win-a-racer strip and opens
     * the garage screen. Other codes are ignored and 0 is returned.
     */
    @Override
    public final int onEvent(int eventCode, EventData openFirstEvent, EventData openSecondEvent) {
        if (eventCode == 400) { // free gift panel
            new GiftScreen().start();
        } else if (eventCode == 410) {
            new RaceGarageScreen().open(true);
        }

        return 0;
    }

    /**
     * Adds the record's car and racer to the race model under the given label. raceModel must
     * already exist, so this works only after start.
     */
    public final int setGhostLabel(RaceRecord raceRecord, String ghostLabel) {
        raceModel.addRacer(raceRecord.getCar(), raceRecord.racer, ghostLabel);
        return 0;
    }

    /**
     * Stores the ghost record and six info strings, unless the record belongs to a race id other
     * than ghostName; in that case nothing changes. A null record is accepted and clears the
     * ghost, which gives a single-player result.
     */
    public final int setGhost(RaceRecord ghostRecord, String ghostInfo1, String ghostInfo2, String ghostInfo3, String ghostInfo4, String ghostInfo5, String ghostInfo6) {
        if (ghostRecord != null && ghostRecord.trackId.compareTo(ghostName) != 0) {
            return 0;
        } else {
            ghost = ghostRecord;
            this.ghostInfo1 = ghostInfo1;
            this.ghostInfo2 = ghostInfo2;
            this.ghostInfo3 = ghostInfo3;
            this.ghostInfo4 = ghostInfo4;
            this.ghostInfo5 = ghostInfo5;
            this.ghostInfo6 = ghostInfo6;
            if (ghostRecord != null) {
                // Only a kept, non-null ghost is added to the model as a racer.
                setGhostLabel(ghostRecord, "");
            }

            return 0;
        }
    }

    /**
     * Prepares the screen and shows it: picks the track, builds the HUD, camera and race model,
     * preloads sounds and subscribes to the messages onMessage handles. A time trial enters the
     * countdown at once. Otherwise state stays 0 until resetToCountdown is called, as
     * startWithGhost does.
     */
    public final RaceScreen start(boolean skipSplash, boolean isRestart, Track selectedTrack, boolean isTimeTrial, boolean isFastForward) {
        super.setCaption("race");
        timeTrial = isTimeTrial;
        fastForward = isFastForward;
        // Counts the isOnboardingReady call below, so onTick can make at most two more.
        attempts = 1;
        stateStartTime = App.millis();
        GarageStats.isOnboardingReady();

        if (!timeTrial) {
            // Outside time trials, the saved race entry provides ghostName and ghostId. If there
            // is none, they keep their earlier values, "" and 0 on a new screen.
            RaceEntry entry = GarageStats.loadCurrentTrack();
            if (entry != null) {
                ghostName = entry.raceId;
                ghostId = entry.startTime;
            }
        }

        // With no track passed in, the static track is reused unless it is missing or its name
        // differs from the one in GarageStats; a time trial with a loaded track keeps it even when
        // that name differs. A passed track replaces the cached one only when it is a different
        // object.
        if (selectedTrack == null && (!timeTrial || track == null)) {
            if (track == null || track.trackName.compareTo(GarageStats.getTrackName()) != 0) {
                track = TrackManager.getTrack(GarageStats.getTrackName());
                track.ensureLoaded();
                trackRenderer = (new MapData()).load(track);
            }
        } else if (selectedTrack != null && track != selectedTrack) {
            track = selectedTrack;
            track.ensureLoaded();
            trackRenderer = (new MapData()).load(track);
        }

        // Every step below needs the resolved track: buildHud reads its scale and label, and the
        // camera and race model take the map and the track.
        activeTrack = trackRenderer;
        // car is used below for thrustSound, and later for carId and imagePath in the events.
        car = CarRegistry.findCarByName(GarageStats.getSelectedCar(), true);
        setDepth(-10);
        buildHud();
        initLayout();
        TrackCoin.processQueue();
        new TrackCoin().spawn(activeTrack, track, 1);
        camera = (new TileMapPanel()).initialize(this, getRenderer(), 10, activeTrack);
        camera.setMode(-1);
        // The race model is set up after buildHud and the camera, because it takes layer 9 and the
        // camera as inputs.
        raceModel = (new RaceState()).setup(track, car, findLayer(9, false), camera);
        if (!timeTrial) {
            // Nodes 100 and 110 are the "Touch to go" and "Release to turn fast" balloons from
            // buildHud; time trials skip them.
            raceModel.setInputs(findNode(100, true), findNode(110, true));
        }

        App.setScreen(this);
        Sound.preload(car.thrustSound, 0, false);
        Sound.preload("car_grind", 0, false);
        Sound.preload("ambience_track_generic", 0, false);
        Sound.preload("2nd_lap", 0, false);
        Sound.preload("finish_race", 0, false);
        Sound.preload("win_crowd_cheer", 0, false);
        Sound.preload("lose_crowd_ooh", 0, false);
        // These codes are exactly the ones onMessage handles.
        getEvents().subscribe(1005);
        getEvents().subscribe(1006);
        getEvents().subscribe(1007);
        getEvents().subscribe(1015);
        getEvents().subscribe(1018);
        getEvents().subscribe(1017);
        // When skipSplash is true, the renderer stays hidden until message 1018 shows it;
        // otherwise getProgress shows it now.
        if (skipSplash) {
            getRenderer().setVisible(false);
        } else {
            getProgress();
        }

        if (timeTrial) {
            setState(1);
        }

        return this;
    }

    /**
     * Switching to the current state does nothing, so each state's entry work runs once. Entering
     * 1 starts the lights, 2 starts the race, and 3 shows and reports the results.
     */
    public final void setState(int newState) {
        if (state != newState) {
            state = newState;
            switch (state) {
            case 1 -> {
                    // Timeline in seconds: lights and beeps at 0.6, 1.4 and 2.2; the race starts
                    // when the countdown reaches 0 at 2.3; and the lights panel fades out at 2.5.
                    AppUtils.doNothing(2);
                    findText(200, true).tweenIn("", 0.25F, false);
                    findText(210, true).tweenIn("", 0.25F, false);

                    // Countdown lights
                    findBox(54, true).tweenIn("0.01", 0.25F, false)
                            .delay(0.6F);
                    findBox(55, true).tweenIn("0.01", 0.25F, false)
                            .delay(1.4F);
                    findBox(56, true).tweenIn("0.01", 0.25F, false)
                            .delay(2.2F);

                    // Hide the countdown lights once the countdown ends
                    findPanel(50, true).tweenOut("0.2", 0.25F, false, false)
                            .delay(2.5F);

                    // Beep sounds at key moments
                    Sound.playDelayed("start_beep_1", 0.6F, 0, 0, false);
                    Sound.playDelayed("start_beep_2", 1.4F, 0, 0, false);
                    Sound.playDelayed("start_beep_3", 2.2F, 0, 0, false);

                    // Total countdown duration
                    countdown = 2.3F;
                }
                case 2 -> {
                    // Entered from onTick when the countdown ends. The remaining time is
                    // refreshed, the icon bar shown and the race model started, then the ambience
                    // loop begins; its handle is kept so state 3 and onHide can stop it.
                    GarageStats.refreshRemainingTime();
                    IconBar.refresh();
                    IconBar.show(180, false);
                    raceModel.start();
                    ambienceSound = Sound.play("ambience_track_generic", 0, 0.5F, 4, true, true);
                }
                case 3 -> {
                    // Unpauses in case a held touch or key had paused the race on the last racing
                    // tick.
                    raceModel.setPaused(false);
                    AppUtils.doNothing(0);
                    // The ambience handle is released and set to null, so onHide does not release
                    // it again.
                    if (ambienceSound != null) {
                        ambienceSound.isExpired();
                        ambienceSound.recycle();
                        ambienceSound = null;
                    }

                    // Results, events and progress saving happen only outside time trials; a time
                    // trial only stops the ambience.
                    if (!timeTrial) {
                        int elapsedMs = (int)((raceModel.getSpeed(1) + raceModel.getSpeed(2)) * 1000.0F);
                        // A cached best of 0 means there is no earlier best, which counts as a new
                        // best below.
                        int bestTimeMs = GarageStats.getCachedRemainingTime();
                        ProgressBar multiplayerBar;
                        ProgressBar otherResultBar;
                        // Show results with ghost comparison if ghost race
                        if (ghost != null) {
                            // Determine if player beat ghost
                            boolean playerWon = (elapsedMs <= ghost.time);
                            
                            // The winner's result fills panel 310
                            if (playerWon) {
                                // A tie, where elapsedMs equals ghost.time, counts as a win and
                                // also puts the player in panel 310.
                                multiplayerBar = findPanel(310, true);
                                otherResultBar = findPanel(300, true);
                            } else {
                                multiplayerBar = findPanel(300, true);
                                otherResultBar = findPanel(310, true);
                            }

                            // The player's panel gets its own colours for the background, labels
                            // and profile cutout, then the name, avatar and time.
                            multiplayerBar.setColor(16762427);
                            multiplayerBar.findLabel(380, true).setColor(8147968);
                            multiplayerBar.findLabel(360, true).setColor(8147968);
                            multiplayerBar.findLabel(340, true).setColor(8147968);
                            multiplayerBar.findLabel(370, true).setColor(8147968);
                            multiplayerBar.findImage(351, true).setColor(16762427);
                            multiplayerBar.findLabel(360, true).setText(GarageStats.getPlayerNameOrDefault());
                            findAvatar(multiplayerBar, 350, true).setProfile(AccountManager.getUserId(), GarageStats.getProfileFieldJ(), GarageStats.getProfileFieldK(), GarageStats.getProfileFieldL(),
                                    GarageStats.getProfileFieldM());
                            multiplayerBar.findLabel(370, true).setText(AppUtils.formatTime(elapsedMs, false));
                            
                            // Add player's best time
                            if (bestTimeMs == 0 || bestTimeMs > elapsedMs) {
                                // For example, a best of 45000 and a time of 43210 give "New
                                // Best!", while a best of 42000 shows "Best" followed by 42000
                                // formatted.
                                multiplayerBar.findLabel(380, true).setText("New Best!");
                            } else  {
                                multiplayerBar.findLabel(380, true).setText("Best " + AppUtils.formatTime(bestTimeMs, false));
                            }
                            
                            // Add places (1st/2nd or Tie)
                            if (elapsedMs < ghost.time) {
                                // With a time of 43210 against a ghost of 43500, the player is 1st
                                // with sprite 330. A slower time gives 2nd with sprite 331, and an
                                // exact tie shows "Tie" with sprite 330.
                                multiplayerBar.findLabel(340, true).setText("1st");
                                playerCarNode = findSprite(multiplayerBar, 330, true);
                            } else if (elapsedMs > ghost.time) {
                                multiplayerBar.findLabel(340, true).setText("2nd");
                                playerCarNode = findSprite(multiplayerBar, 331, true);
                            } else {
                                multiplayerBar.findLabel(340, true).setText("Tie");
                                playerCarNode = findSprite(multiplayerBar, 330, true);
                            }
                            
                            multiplayerBar.findImage(340, true).setImage("bullet");
                            playerCarNode.setCar(car);
                            playerCarNode.startFlames();
                            playerCarNode.setThrusting(true);
                            // The car starts one width to the left of its slot; onTick then keeps
                            // sliding it left while state is 3.
                            playerCarNode.shiftParts(-playerCarNode.getWidth(), 0.0F);
                            playerCarNode.setVisible(true);
                            multiplayerBar.slideIn("", 0.25F);
                            // The ghost's panel mirrors the player's, with the opposite place and
                            // sprite, and slides in the reverse direction.
                            otherResultBar.setColor(25002);
                            otherResultBar.findLabel(360, true).setText(ghostInfo1);
                            findAvatar(otherResultBar, 350, true).setProfile(ghostInfo2, ghostInfo3, ghostInfo4, ghostInfo5, ghostInfo6);
                            otherResultBar.findLabel(370, true).setText(AppUtils.formatTime(ghost.time, false));
                            otherResultBar.findImage(351, true).setColor(25002);
                            if (elapsedMs < ghost.time) {
                                otherResultBar.findLabel(340, true).setText("2nd");
                                ghostCarNode = findSprite(otherResultBar, 331, true);
                            } else if (elapsedMs > ghost.time) {
                                otherResultBar.findLabel(340, true).setText("1st");
                                ghostCarNode = findSprite(otherResultBar, 330, true);
                            } else {
                                otherResultBar.findLabel(340, true).setText("Tie");
                                ghostCarNode = findSprite(otherResultBar, 330, true);
                            }

                            CarData ghostModel = CarRegistry.findCarByName(ghost.carName, true);
                            // If the ghost's car name is not found, its sprite is left hidden.
                            if (ghostModel != null) {
                                ghostCarNode.setCar(ghostModel);
                                ghostCarNode.startFlames();
                                ghostCarNode.setThrusting(true);
                                ghostCarNode.shiftParts(-ghostCarNode.getWidth(), 0.0F);
                                ghostCarNode.setVisible(true);
                            }

                            otherResultBar.slideInReverse("", 0.25F);
                            // Same <= rule as above. A win or tie plays the confetti, the WINNER
                            // banner, win_crowd_cheer and music_win, and captions the button
                            // CONTINUE, which message 1007 turns into tryQuit.
                            if (elapsedMs <= ghost.time) {
                                findEffect(390, true).play();
                                findEffect(390, true).setVisible(true);
                                findText(390, true).tweenIn("", 0.25F, false);
                                Sound.play("win_crowd_cheer", 0, 1.0F, 0, false, false);
                                Sound.playMusic("music_win", false);
                                IconBar.setTitle("CONTINUE");
                            } else {
                                // A loss by under 250 ms, for example 43700 against 43500, also
                                // plays lose_crowd_ooh. The button reads RACE AGAIN, and message
                                // 1007 turns it into restart.
                                if (elapsedMs - ghost.time < 250) {
                                    Sound.play("lose_crowd_ooh", 0, 1.0F, 0, false, false);
                                }

                                IconBar.setTitle("RACE AGAIN");
                            }



                        } else {
                            // Single player result (no ghost)
                            multiplayerBar = findPanel(320, true);
                            // Without a ghost, panel 320 is used alone, with sprite 330 and no
                            // place or best text; the button always reads CONTINUE.
                            multiplayerBar.setColor(16762427);
                            multiplayerBar.findLabel(380, true).setColor(8147968);
                            multiplayerBar.findLabel(360, true).setColor(8147968);
                            multiplayerBar.findLabel(340, true).setColor(8147968);
                            multiplayerBar.findLabel(370, true).setColor(8147968);
                            multiplayerBar.findImage(351, true).setColor(16762427);
                            multiplayerBar.findLabel(360, true).setText(GarageStats.getPlayerNameOrDefault());
                            multiplayerBar.findLabel(370, true).setText(AppUtils.formatTime(elapsedMs, false));
                            playerCarNode = findSprite(multiplayerBar, 330, true);
                            playerCarNode.setCar(car);
                            playerCarNode.startFlames();
                            playerCarNode.setThrusting(true);
                            playerCarNode.shiftParts(-playerCarNode.getWidth(), 0.0F);
                            playerCarNode.setVisible(true);
                            multiplayerBar.slideIn("", 0.25F);
                            IconBar.setTitle("CONTINUE");
                        }

                        // The race time and lap labels fade out once results are shown.
                        IconBar.refresh();
                        IconBar.show(116, false);
                        findText(200, true).tweenOut("", 0.25F, false, false);
                        findText(210, true).tweenOut("", 0.25F, false, false);
                        // Reports the finished race. Without a ghost it sends user id "0", ghost
                        // time 0 and raceWin true; with a ghost, raceWin is true only for a
                        // strictly faster time.
                        EventBundle event = EventDispatcher.createEvent("raceCompleted");
                        event.putInt("raceTime", elapsedMs);
                        event.putInt("carNum", car.carId);
                        event.putString("carName", car.imagePath);
                        event.putString("playerName", AccountManager.getPlayerName());
                        if (ghost != null) {
                            event.putString("ghostUserID", ghost.userName);
                            event.putInt("ghostRaceTime", ghost.time);
                            event.putBoolean("raceWin", elapsedMs < ghost.time);
                        } else {
                            event.putString("ghostUserID", "0");
                            event.putInt("ghostRaceTime", 0);
                            event.putBoolean("raceWin", true);
                        }

                        // newBestTime compares the time against GarageStats.getTimeRemaining(),
                        // read here after the panels were filled.
                        event.putBoolean("newBestTime", elapsedMs < GarageStats.getTimeRemaining());
                        event.putString("trackName", track.trackName);
                        event.putInt("userRaceCount", 1);
                        event.send();

                        // Saves the result with ghostName and ghostId from start. Onboarding step
                        // 128 is granted only when item 3's value is at least 5.
                        GarageStats.onRaceFinished(ghostName, ghostId, elapsedMs, raceModel.getCurrentCar(), track, car.imagePath);
                        GarageStats.grantOnboardingStep(8, elapsedMs);
                        if (AccountManager.getItemValue(3) >= 5) {
                            GarageStats.grantOnboardingStep(128, elapsedMs);
                        }

                        // Panel 400 (gift) takes priority over 410 (win a racer) when both apply.
                        // Neither is shown when there are no races left and energy is not full.
                        // onMessage 1018 repeats this choice.
                        if (GarageStats.hasRacesLeft()) {
                            findPanel(400, true).tweenIn("", 0.25F, false)
                                    .delay(0.3F);
                        } else if (GarageStats.hasFullEnergy()) {
                            findPanel(410, true).tweenIn("", 0.25F, false)
                                    .delay(0.3F);
                        }
                    }
                }
                default -> {}
            }
        }
    }

    /**
     * The screen counts as stopped only when its renderer is idle and the GarageStats toggle is
     * not active.
     */
    @Override
    public final boolean isStopped() {
        return getRenderer().isIdle() && !GarageStats.isToggleActive();
    }

    /**
     * Handles the subscribed messages: 1005 quits, 1006 restarts, 1007 is the results button, 1015
     * consumes event1, 1018 shows the renderer and an offer panel, and 1017 hides the renderer.
     * Returns 0 for every code.
     */
    @Override
    public final int onMessage(int eventCode, EventData event1, EventData event2, EventData event3) {
        if (eventCode == 1005) {
            tryQuit();
        } else if (eventCode == 1006) {
            restart();
        } else if (eventCode == 1007) {
            // The results button quits after a time trial, a race with no ghost, or a win or tie,
            // and restarts after a loss. This matches the CONTINUE and RACE AGAIN captions set in
            // setState.
            int elapsedMs = (int)((raceModel.getSpeed(1) + raceModel.getSpeed(2)) * 1000.0F);
            if (timeTrial || ghost == null || elapsedMs <= ghost.time) {
                tryQuit();
            } else {
                restart();
            }
        } else if (eventCode == 1015) {
            event1.consume();
        } else if (eventCode == 1018) {
            getRenderer().setVisible(true);
            // Same priority as in setState, but sets visibility directly and hides the other
            // panel, so at most one offer shows.
            if (GarageStats.hasRacesLeft()) {
                findPanel(400, true).setVisible(true);
                findPanel(410, true).setVisible(false);
            } else if (GarageStats.hasFullEnergy()) {
                findPanel(410, true).setVisible(true);
                findPanel(400, true).setVisible(false);
            } else {
                findPanel(400, true).setVisible(false);
                findPanel(410, true).setVisible(false);
            }
        } else if (eventCode == 1017) {
            getRenderer().setVisible(false);
        }

        return 0;
    }

    /**
     * Used by restart on the new screen: sets the ghost, which setGhost may reject, then starts
     * the countdown in either case.
     */
    public final int startWithGhost(RaceRecord ghostRecord, String ghostInfo1, String ghostInfo2, String ghostInfo3, String ghostInfo4, String ghostInfo5, String ghostInfo6) {
        setGhost(ghostRecord, ghostInfo1, ghostInfo2, ghostInfo3, ghostInfo4, ghostInfo5, ghostInfo6);
        resetToCountdown();
        return 0;
    }

    /**
     * Keyboard tags while not ended: f or F toggles fullscreen, r or R restarts, and space or
     * enter acts as the results button only in state 3. Returns true when the tag was acted on.
     */
    @Override
    public final boolean matchesTag(String tag) {
        boolean handled = false;
        if (!ended) {
            if (tag.compareTo("f") != 0 && tag.compareTo("F") != 0) {
                if (tag.compareTo("r") != 0 && tag.compareTo("R") != 0) {
                    if (tag.compareTo(" ") == 0 || tag.compareTo("enter") == 0) {
                        if (state == 3) {
                            int elapsedMs = (int)((raceModel.getSpeed(1) + raceModel.getSpeed(2)) * 1000.0F);
                            if (timeTrial || ghost == null || elapsedMs <= ghost.time) {
                                tryQuit();
                            } else {
                                restart();
                            }

                            handled = true;
                        }
                    }
                } else {
                    // "r" is reported as handled even though restart itself acts only in states 2
                    // and 3.
                    restart();
                    handled = true;
                }
            } else {
                App.toggleFullscreen();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public final float getSavedScale(float dt) {
        // When fastForward is set, the superclass receives 0.0 instead of dt.
        return fastForward ? super.getSavedScale(0.0F) : super.getSavedScale(dt);
    }

    /** The device back key quits the race (tryQuit). */
    @Override
    public final boolean isSelectable() {
        // tryQuit returns true in every case, so the back key is reported as handled even when
        // nothing happens.
        return tryQuit();
    }

    /**
     * Quits only after a countdown has begun and only outside time trials; otherwise it does
     * nothing. Returns true in every case.
     */
    public final boolean tryQuit() {
        if (!ended) {
            if (state == 1 || state == 2) {
                AppUtils.doNothing(0);
            }

            // A race paused by a held touch is unpaused before leaving.
            if (state == 2) {
                raceModel.setPaused(false);
            }

            if (state != 0 && !timeTrial) {
                quit();
            }
        }

        return true;
    }

    /**
     * Builds the HUD under the screen's view and gives each node a numeric id, which the rest of
     * the class finds with findText, findPanel, findBox and similar calls. It reads the static
     * track's scale and label, so start runs it after resolving the track.
     */
    public final int buildHud() {
        float screenScaleX = track.scaleX;
        float screenScaleY = track.scaleY;

        // Create HUD root container
        UiNode hudRoot = getView();
        
        // Track background
        UiNode.createIcon(hudRoot, 320.0F, 480.0F, screenScaleX, screenScaleY, 106, 9, track.label,
                -1, 0.0F, 0.0F, 1.0F, 1.0F);
        
        hudRoot.createChild(0.0F, 0.0F, 640.0F, 960.0F, 0, 10, null).createChild(0.0F, 0.0F, 64.0F, 64.0F, 96, 1000, null);

        // Touch-to-go balloon hint
        UiNode tapHintContainer = UiNode.createImageNode(hudRoot.createChild(0.0F, 0.0F, 205.0F, 60.0F, 96,
                        100, null), -92.0F, 130.0F, 205.0F,
                60.0F, 0, 100, "lb_balloon", 0, 0.5F, 0.5F,
                1.0F, 1.0F, 16777215);
        // The balloon with id 100 goes to raceModel.setInputs in start, together with balloon 110
        // below.
        UiNode.createIcon(tapHintContainer, 10.0F, -2.0F, 50.0F, 50.0F, 14, 1, "icon_tap", -1, 0.0F, 0.0F, 1.0F, 1.0F);
        UiNode.createSprite(tapHintContainer, 70.0F, -1.0F, 120.0F, 60.0F, 14, 2, "Touch to go", "txt", 22.0F, 0, 0, 0, false);

        // Release-to-turn hint
        UiNode releaseHintContainer = UiNode.createImageNode(hudRoot.createChild(0.0F, 0.0F, 180.0F, 60.0F, 96,
                        110, null), -92.0F, 130.0F, 180.0F,
                60.0F, 0, 110, "lb_balloon", 0, 0.5F, 0.5F,
                1.0F, 1.0F, 16777215);
        // Balloon 110 is the second input node passed to the race model.
        UiNode.createIcon(releaseHintContainer, 0.0F, -6.0F, 50.0F, 50.0F, 14, 1, "icon_tap_release", -1, 0.0F, 0.0F, 1.0F, 1.0F);
        UiNode.createSprite(releaseHintContainer, 48.0F, -1.0F, 120.0F, 60.0F, 14, 2, "Release to turn fast", "txt", 22.0F, 0, 0, 0, true);

        // Container for the lap time display
        UiNode hudTop = UiNode.createPlain(hudRoot, 0.0F, 0.0F, 640.0F, 300.0F, 1730, 20);


        // Container for the result and offer panels
        UiNode lapTimeContainer = UiNode.createPlain(hudRoot, 0.0F, 0.0F, 640.0F, 300.0F, 1606, 21);
        // Container for the lap label
        UiNode lapAnimPanel = UiNode.createPlain(hudRoot, 0.0F, 0.0F, 640.0F, 300.0F, 1860, 22);


        // Countdown lights container
        UiNode hudBottom = UiNode.createPlain(hudRoot, 0.0F, -217.0F, 220.0F, 80.0F, 126, 50);
        // Background image for the countdown lights
        UiNode.createImageNode(hudBottom, 0.0F, 3.0F, 220.0F, 80.0F, 30, 50, "lb_balloon", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215)
                .setColor(90283);
        // Unlit lights (dark red, dark amber, dark green)
        UiNode.createColorBox(hudBottom, -70.0F, 0.0F, 60.0F, 60.0F, 30, 51, 9043974);
        UiNode.createColorBox(hudBottom, 0.0F, 0.0F, 60.0F, 60.0F, 30, 52, 10843392);
        UiNode.createColorBox(hudBottom, 70.0F, 0.0F, 60.0F, 60.0F, 30, 53, 291848);
        // Lit lights (red, amber, green), hidden until the countdown shows them
        UiNode.createColorBox(hudBottom, -70.0F, 0.0F, 60.0F, 60.0F, 30, 54, 16581889).setEnabled(false);
        // Each lit box sits at the same x as its unlit one (-70, 0, 70), so setState(1) covers
        // them left to right at 0.6, 1.4 and 2.2 seconds.
        UiNode.createColorBox(hudBottom, 0.0F, 0.0F, 60.0F, 60.0F, 30, 55, 16758016).setEnabled(false);
        UiNode.createColorBox(hudBottom, 70.0F, 0.0F, 60.0F, 60.0F, 30, 56, 441612).setEnabled(false);


        // Final lap animation label
        UiNode.createSprite(hudRoot, 0.0F, -60.0F, 220.0F, 52.0F, 126, 60, "FINAL LAP", "txt", 52.0F, 16777215, 1, 0, false)
                .setEnabled(false);

        // Lap time display
        UiNode.createSprite(hudTop, 0.0F, 5.0F, 132.0F, 56.0F, 122, 200, "00.00", "txt", 52.0F, 16777215, 1, 5, false);

        // Lap label
        UiNode.createSprite(lapAnimPanel, 0.0F, 5.0F, 132.0F, 48.0F, 124, 210, "LAP 1/2",
                "txt", 42.0F, 16777215, 1, 4, false);

        // Result panel 310
        UiNode resultsContainer = UiNode.createImageNode(lapTimeContainer, 0.0F, -60.0F, 640.0F, 140.0F, 94, 310, "strip", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215)
                .setColor(25002).setEnabled(false);
        // resultsContainer is panel 310. resultsEntry (345) holds the avatar, the cutout and the
        // name, time and best labels that setState fills.
        UiNode resultsEntry = UiNode.createPlain(resultsContainer, 0.0F, 0.0F, 640.0F, 120.0F, 126, 345);

        // Car sprites for first place and second place
        TextLabelFactory.createLabel(resultsContainer, 260.0F, 0.0F, 80.0F, 80.0F, 126, 330, "").setPivot(0.5F, 0.5F)
                .setSpacing(-90.0F).setEnabled(false);
        // Sprite 330 at x 260 is the first-place or tie slot, and 331 at x 200 the second-place
        // slot; setState picks one per panel and shifts it left.
        TextLabelFactory.createLabel(resultsContainer, 200.0F, 0.0F, 80.0F, 80.0F, 126, 331, "").setPivot(0.5F, 0.5F)
                .setSpacing(-90.0F).setEnabled(false);

        // Place badge
        {
            // setState reaches this icon with findImage(340), setting it to "bullet", and reaches
            // its text with findLabel(340).
            UiNode.createSprite(UiNode.createIcon(resultsContainer, 8.0F, 0.0F, 70.0F, 70.0F, 110, 340, "", -1, 0.0F, 0.0F, 1.0F, 1.0F), 0.0F
                    , 0.0F, 50.0F, 70.0F, 0, 340, "", "txt", 26.0F, 16777215, 0, 0, false);
        }


        // Profile picture badge
        TextLabelFactory.createTitledLabel(resultsEntry, 80.0F, 0.0F, 90.0F, 90.0F, 110, 350, "", "", "", "");
        // Cutout 351 is placed over avatar 350 and recoloured per panel in setState.
        UiNode.createIcon(resultsEntry, 80.0F, 0.0F, 90.0F, 90.0F, 110, 351, "profilecutout", -1, 0.0F, 0.0F, 1.0F, 1.0F)
                .setColor(25002);

        // Player info labels
        UiNode.createSprite(resultsEntry, 180.0F, -24.0F, 220.0F, 36.0F, 110, 360, "Anonymous", "txt", 36.0F, 16777215, 0, 1, false);
        // Label 370 shows the race time and 380 the best-time text.
        UiNode.createSprite(resultsEntry, 180.0F, 23.0F, 220.0F, 50.0F, 110, 370, "00.00", "txt", 50.0F, 16777215, 0, 1, false);
        UiNode.createSprite(resultsEntry, 320.0F, 23.0F, 220.0F, 50.0F, 110, 380, "", "txt", 28.0F, 49919, 0, 1, false);




        // Result panel 300
        UiNode.createImageNode(lapTimeContainer, 0.0F, 60.0F, 640.0F, 140.0F, 94, 300, "strip", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215)
                .setColor(16762427).attachChild(resultsContainer, true).setEnabled(false);
        // Result panel 320, used when racing without a ghost
        UiNode.createImageNode(lapTimeContainer, 0.0F, 0.0F, 640.0F, 140.0F, 94, 320, "strip", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215)
                .setColor(25002).attachChild(resultsContainer, true).setEnabled(false);

        // Free gift panel
        UiNode giftPanel = UiNode.createImageNode(lapTimeContainer, 0.0F, 220.0F, 640.0F, 92.0F, 94, 400, "strip", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215)
                .setColor(29643).setEnabled(false);
        // The strip's items share id 400, the code onEvent handles for this strip; the gumball
        // strip below uses 410.
        UiNode.createDualLabel(giftPanel, 0.0F, 0.0F, 640.0F, 70.0F, 30, 400, "", "click", false, 0.0F, false);
        UiNode.createSprite(giftPanel, 0.0F, 0.0F, 180.0F, 92.0F, 30, 400, "Free gift avilable!", "txt", 32.0F, 16777215, 0, 0, false);
        UiNode.createIcon(giftPanel, 185.0F, 1.0F, 70.0F, 70.0F, 126, 400, "button_gift", -1, 0.0F, 0.0F, 1.0F, 1.0F);

        // Gumball panel
        UiNode gumballPanel = UiNode.createImageNode(lapTimeContainer, 0.0F, 220.0F, 640.0F, 92.0F, 94, 410, "strip", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215)
                .setColor(29643).setEnabled(false);
        UiNode.createDualLabel(gumballPanel, 0.0F, 0.0F, 640.0F, 70.0F, 30, 410, "", "click", false, 0.0F, false);
        UiNode.createSprite(gumballPanel, 0.0F, 0.0F, 180.0F, 92.0F, 30, 410, "Win a Racer!", "txt", 32.0F, 16777215, 0, 0, false);
        UiNode.createIcon(gumballPanel, 185.0F, 1.0F, 70.0F, 70.0F, 126, 410, "button_gumball", -1, 0.0F, 0.0F, 1.0F, 1.0F);

        // Winner banner and confetti
        UiNode.createSprite(hudRoot, 0.0F, -170.0F, 400.0F, 80.0F, 30, 390, "WINNER!", "hdr", 112.0F, 16777215, 0, 0, false)
                .setEnabled(false);
        // The confetti and the WINNER banner both use id 390; setState plays the effect with
        // findEffect and tweens the text with findText.
        UiNode.createNamedNode(hudRoot, 0.0F, -200.0F, 1.0F, 1.0F, 30, 390, "racer_confetti")
                .setEnabled(false);

        setTransition(0.0F);
        return 0;
    }

    /**
     * Pauses the race model, which start must already have created.
     */
    @Override
    public final int onInit() {
        raceModel.pause();
        return 0;
    }

    /**
     * Shows the icon bar and enters state 1, which starts the lights and the countdown.
     */
    public final int resetToCountdown() {
        IconBar.refresh();
        IconBar.show(148, false);
        setState(1);
        return 0;
    }

    /**
     * Releases the race model and the ambience loop. The map is cleared only when activeTrack is
     * not the shared trackRenderer, so the cached map survives for the next RaceScreen.
     */
    @Override
    public final int onHide() {
        raceModel.dispose();
        if (activeTrack != null && activeTrack != trackRenderer) {
            activeTrack.clearTiles();
            activeTrack = null;
        }

        if (ambienceSound != null) {
            ambienceSound.isExpired();
            ambienceSound.recycle();
            ambienceSound = null;
        }

        return 0;
    }

    /**
     * Leaves for the menu once. While racing, it records the race start outside time trials and
     * sends a QUIT event with the time so far; from the results it grants onboarding step 16. All
     * sound stops before the menu opens.
     */
    public final int quit() {
        if (!ended) {
            ended = true;
            AccountManager.clearUpgradeBlock();
            if (state == 1 || state == 2) {
                AppUtils.doNothing(0);
            }

            if (state == 2) {
                raceModel.setPaused(false);
                if (!timeTrial) {
                    GarageStats.beginRace();
                }

                int elapsedMs = (int)((raceModel.getSpeed(1) + raceModel.getSpeed(2)) * 1000.0F);
                EventBundle event = EventDispatcher.createEvent("raceQuit");
                event.putInt("raceTime", elapsedMs);
                event.putInt("carNum", car.carId);
                event.putString("carName", car.imagePath);
                if (ghost != null) {
                    event.putString("ghostUserID", ghost.userName);
                    event.putInt("ghostRaceTime", ghost.time);
                } else {
                    event.putString("ghostUserID", "0");
                    event.putInt("ghostRaceTime", 0);
                }

                event.putString("action", "QUIT");
                event.putString("trackName", track.trackName);
                event.send();
            }

            if (state == 3) {
                GarageStats.grantOnboardingStep(16, 0);
            }

            Sound.stopAll();
            new MenuScreen().start(false);
        }

        return 0;
    }

    /**
     * Restarts only during a race or on the results screen, and only once, by opening a fresh
     * RaceScreen with no track passed, so start reuses the cached track when the name matches.
     */
    public final int restart() {
        if (!ended && (state == 2 || state == 3)) {
            ended = true;
            AccountManager.clearUpgradeBlock();
            if (state == 1 || state == 2) {
                AppUtils.doNothing(0);
            }

            if (state == 2) {
                raceModel.setPaused(false);
                if (!timeTrial) {
                    GarageStats.beginRace();
                }
            }

            Sound.stopAll();
            // skipSplash is false, so the new screen shows its renderer through getProgress; a
            // time trial starts its countdown inside start.
            RaceScreen newScreen = (new RaceScreen()).start(false, true, null, timeTrial, false);
            if (!timeTrial) {
                // The ghost and its info strings carry over. The RESTART event uses this screen's
                // time, read after the new screen has started.
                newScreen.startWithGhost(ghost, ghostInfo1, ghostInfo2, ghostInfo3, ghostInfo4, ghostInfo5, ghostInfo6);
                int elapsedMs = (int)((raceModel.getSpeed(1) + raceModel.getSpeed(2)) * 1000.0F);
                EventBundle event = EventDispatcher.createEvent("raceQuit");
                event.putInt("raceTime", elapsedMs);
                event.putInt("carNum", car.carId);
                event.putString("carName", car.imagePath);
                event.putString("playerName", AccountManager.getPlayerName());
                if (ghost != null) {
                    event.putString("ghostUserID", ghost.userName);
                    event.putInt("ghostRaceTime", ghost.time);
                } else {
                    event.putString("ghostUserID", "0");
                    event.putInt("ghostRaceTime", 0);
                }

                event.putString("action", "RESTART");
                event.putString("trackName", track.trackName);
                event.send();
            }
        }

        return 0;
    }

    /**
     * Makes the screen visible and interactive, stops all sound, and grants onboarding step 4 for
     * returning players or step 2 otherwise.
     */
    @Override
    public final int getProgress() {
        getRenderer().setVisible(true);
        setInteractive(true);
        Sound.stopAll();
        if (GarageStats.isReturning()) {
            GarageStats.grantOnboardingStep(4, 0);
        } else {
            GarageStats.grantOnboardingStep(2, 0);
        }

        return 0;
    }
}

/*
 * Runs a garage screen whose behaviour follows an integer state that setState switches and onTick
 * advances each frame. The prize strip is a seven-slot reel filled from the _deck ring buffer by
 * rollCars. In the rolling states, onTick calls rollCars again each time the strip's animation
 * ends. Once the car from a 1012 result (stored by selectPrize through onResult) reaches the
 * middle slot, the state moves on to flying that car into its row of the list, whose rows apply
 * fills. setSelectedCar and playWinEffect cycle the selected car through the three road reels.
 * open must run first, since it builds the layout and looks up the nodes the fields hold; finish
 * starts the header fade, and onTick removes the screen once that fade ends.
 */
package com.solvelix.racetime;

// Garage screen: lists every car set with the owned cars and lets the player
// spin a reel of random cars to win a new one.
//
// Layout ids: 10 background, 12 content, 20 back button, 25 level meter,
//      50 car set list, 60 car set row, 70 row background, 75 set title,
//      80-84 car buttons (88 spinner, 89 starburst, 90 car, 91 "New" ribbon, 92 car name),
//      120 owned count, 130 title, 135 prize banner, 136 prize spinner,
//      140/141 dividers, 200 road, 201-203 reels,
//      300-305 action buttons, 400 prize strip, 410 reel row, 411-417 reel slots, 430 won car

class RaceGarageScreen extends TitledLabelFactory {

    Entity frame = null;

    // list of all car sets
    RaceScroller carousel = null;

    // prize strip and the row of reel slots inside it
    Entity reelContainer = null;
    /**
     * Row of seven car views (411-417) inside the prize strip. rollCars refreshes them and starts
     * the row's motion, and onTick waits for that motion (flag 128) to end before rolling again.
     */
    Entity panel = null;

    // won car that flies into the list
    CarView rightSprite = null;
    /**
     * Looked up in open; onInit and onTick check it for null before use.
     */
    Slider levelMeterBar = null;

    CarView reel1 = null;
    CarView reel2 = null;
    CarView reel3 = null;
    /**
     * Which of the three road reels holds the selected car. setSelectedCar advances it reel1,
     * reel2, reel3, then back to reel1, and playWinEffect slides the new current reel in.
     */
    CarView currentReel = null;

    /**
     * Sets in list order. A row index in apply, onEvent and selectPrize indexes this array; it
     * stays empty until open fills it.
     */
    CarSet[] carSets = new CarSet[0];
    CarData selectedCar = null;
    /**
     * Index into carSets of the set holding selectedCar, or -1 when setSelectedCar finds no set
     * holding it; refreshCarousel scrolls to it.
     */
    int selectedCarIndex = 0;

    /**
     * Looping theme of the selected car, started by playWinEffect and stopped by releaseEffect;
     * while it is non-null, playWinEffect starts nothing.
     */
    SoundTask soundtrack = null;

    /**
     * Current step of the screen: 1 resets and moves to 3 (free spin), 2 no prize, 4 spin after a
     * video request, 6 won car flying, 5 result shown, 7 and 8 garage views, 9 to 11 coin spin.
     * Only setState writes it.
     */
    int state = 0;

    /**
     * Whether the meter should show. It starts true, so a first setShowMeter(true) does nothing.
     */
    boolean showLevelBar = true;

    /**
     * Number of owned cars from GarageStats.countOwnedCars, shown as count/total in text 120.
     * selectPrize compares a fresh count against it to tell whether the prize was new.
     */
    int coinCount = 0;

    /**
     * True from open until the header's fade-in ends; onTick then logs 1017 and clears it, and
     * finish logs 1018 only once it is false.
     */
    boolean startedInactive = false;

    /**
     * Stays -1 while the prize is not yet on the reel. rollCars sets it to 0 when it pushes the
     * prize and adds one per later roll, and onTick moves to state 6 when it reaches 3.
     */
    int numRandSpins = -1;

    /**
     * Set in state 5 when the prize was new, so apply marks that car with the spinner, starburst
     * and ribbon; cleared when a spin starts.
     */
    boolean didShowRaceRewardScreen = false;

    /**
     * Car from the latest 1012 result, set by selectPrize. While it is null, the reel keeps
     * rolling random cars.
     */
    CarData _wonCar = null;

    /**
     * Holds the cars shown in slots 411-417, in slot order; after each rollCars it has seven
     * distinct entries.
     */
    BlockRingBuffer _deck = new BlockRingBuffer().init();

    /**
     * True when the latest prize raised the owned count. While set, the prize is drawn locked and
     * silhouetted on the reel, on the flying sprite and in the list rows drawn in states 4, 6 and
     * 11.
     */
    boolean _spinWasNew = false;

    /**
     * World rectangle of the won car's view in its list row, recorded by apply during states 4 and
     * 11; state 6 flies rightSprite onto it.
     */
    float winPositionLeft = 0.0f;
    float winPositionTop = 0.0f;
    float winPositionWidth = 0.0f;
    float winPositionHeight = 0.0f;
    /**
     * Seconds left of the one-second roll in state 10 before state 11 starts; onTick counts it
     * down.
     */
    float startWaitTime = 0.0f;

    /**
     * Set once by finish. After that, onTick only waits to remove the screen, and onEvent and
     * matchesTag ignore input.
     */
    boolean finished = false;

    /** The road (200) and the prize spinner (136) are images (type 1009). */
    public final FittedLabel findImage(int label, boolean required) {
        return getSpriteFactoryOf(label, required);
    }

    /**
     * Builds the node tree on a 640x960 root. The ids used here are the ones open, setState, apply
     * and rollCars look up later, so changing one means changing those lookups too. The list gets
     * a single row built as a template, which the scroller uses for each set.
     */
    public final int buildLayout() {
        UiNode root = getRoot();
        UiNode.addRect(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 10, 25002);
        UiNode content = UiNode.addGroup(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 12);
        UiNode.addButton(root, 0.0f, 0.0f, 80.0f, 80.0f, 746, 20, "button_back_header", "click", false, 0.33f, false).setPivot(0.5f, 0.5f);
        UiNode.addMeter(root, 3.0f, 113.0f, 12.0f, 644.0f, 1458, 25, "level_meter", "scroll_bar_fill", 1).showInitially(false);
        UiNode.addText(content, 0.0f, 10.0f, 100.0f, 52.0f, 250, 130, "Garage", "txt", 48.0f, 16777215, 0, 0, false);
        UiNode.addText(content, 0.0f, 70.0f, 100.0f, 32.0f, 250, 120, "", "txt", 32.0f, 16777215, 0, 0, false);

        // one row per car set
        UiNode itemTemplate = UiNode.createContainer(UiNode.createCheckable(content, 0.0f, 105.0f, 640.0f, 665.0f, 410, 50, false), 0.0f, 0.0f, 640.0f, 230.0f, 64, 60);
        // Row background; apply sets its colour for each row.
        UiNode.addRect(itemTemplate, 0.0f, 0.0f, 640.0f, 230.0f, 0, 70, -1);
        UiNode itemBody = UiNode.addGroup(itemTemplate, 0.0f, 0.0f, 640.0f, 230.0f, 120, 71);
        UiNode.addText(itemBody, 20.0f, 20.0f, 200.0f, 30.0f, 10, 75, "", "txt", 30.0f, 16777215, 0, 1, false);
        // The first car button (80) holds car view 90, name 92, spinner 88 with starburst 89, and
        // ribbon 91. The four buttons below copy these children, so apply finds the same ids
        // inside each.
        UiNode carButton = UiNode.addButton(itemBody, 20.0f, 45.0f, 118.0f, 190.0f, 0, 80, "", "click", false, 0.0f, false);
        TitledLabelFactory.addCarView(carButton, 0.0f, 35.0f, 90.0f, 90.0f, 26, 90, "");
        UiNode.addText(carButton, 0.0f, 150.0f, 118.0f, 16.0f, 26, 92, "", "txt", 16.0f, 16777215, 0, 0, false);
        UiNode.addImage(UiNode.addImage(carButton, 0.0f, 21.0f, 118.0f, 118.0f, 26, 88, "spinner_container", -1, 0.0f, 0.0f, 1.0f, 1.0f).showInitially(false),
                0.0f, 0.0f, 118.0f, 118.0f, 0, 89, "starburst", -1, 0.0f, 0.0f, 1.0f, 1.0f).setPivot(0.5f, 0.5f);
        UiNode.addText(UiNode.addImage(carButton, -40.0f, 4.0f, 62.0f, 89.0f, 26, 91, "new_ribbon", -1, 0.0f, 0.0f, 1.0f, 1.0f).showInitially(false), 0.0f,
                0.0f, 62.0f, 66.0f, 26, 91, "New", "txt", 20.0f, 16777215, 0, 0, false).setPivot(0.5f, 0.5f).setRotation(45.0f);
        // the other four car buttons copy the first one
        UiNode.addButton(itemBody, 141.0f, 45.0f, 118.0f, 190.0f, 0, 81, "", "click", false, 0.0f, false).copyChildrenOf(carButton, true);
        UiNode.addButton(itemBody, 261.0f, 45.0f, 118.0f, 190.0f, 0, 82, "", "click", false, 0.0f, false).copyChildrenOf(carButton, true);
        UiNode.addButton(itemBody, 381.0f, 45.0f, 118.0f, 190.0f, 0, 83, "", "click", false, 0.0f, false).copyChildrenOf(carButton, true);
        UiNode.addButton(itemBody, 501.0f, 45.0f, 118.0f, 190.0f, 0, 84, "", "click", false, 0.0f, false).copyChildrenOf(carButton, true);

        // prize banner and reel
        UiNode.addText(content, 0.0f, -260.0f, 200.0f, 60.0f, 126, 135, "Win a Racer!", "txt", 60.0f, 16777215, 0, 0, false).showInitially(false)
                .setPivot(0.5f, 0.5f);
        UiNode.addImage(content, 0.0f, 260.0f, 64.0f, 64.0f, 126, 136, "spinner2", -1, 0.5f, 0.5f, 1.0f, 1.0f).showInitially(false);
        // Won-car sprite (430) that setState(6) flies from the reel onto its list slot.
        TitledLabelFactory.addCarView(content, 0.0f, 0.0f, 160.0f, 160.0f, 126, 430, "").showInitially(false);
        UiNode prizeStrip = UiNode.addGroup(content, 0.0f, 0.0f, 1540.0f, 180.0f, 126, 400).showInitially(false);
        UiNode.addImage(prizeStrip, 0.0f, 0.0f, 240.0f, 240.0f, 30, 405, "spinner_container", -1, 0.0f, 0.0f, 1.0f, 1.0f);
        // Seven 220-wide slots fill the 1540-wide reel row. rollCars sets the scroll unit to
        // 0.143, about 220/1540, so one roll moves the row by one slot.
        UiNode reelRow = UiNode.addGroup(prizeStrip, 0.0f, 0.0f, 1540.0f, 180.0f, 126, 410);
        TitledLabelFactory.addCarView(reelRow, 0.0f, 0.0f, 220.0f, 160.0f, 14, 411, "");
        TitledLabelFactory.addCarView(reelRow, 220.0f, 0.0f, 220.0f, 160.0f, 14, 412, "");
        TitledLabelFactory.addCarView(reelRow, 440.0f, 0.0f, 220.0f, 160.0f, 14, 413, "");
        TitledLabelFactory.addCarView(reelRow, 660.0f, 0.0f, 220.0f, 160.0f, 14, 414, "");
        TitledLabelFactory.addCarView(reelRow, 880.0f, 0.0f, 220.0f, 160.0f, 14, 415, "");
        TitledLabelFactory.addCarView(reelRow, 1100.0f, 0.0f, 220.0f, 160.0f, 14, 416, "");
        TitledLabelFactory.addCarView(reelRow, 1320.0f, 0.0f, 220.0f, 160.0f, 14, 417, "");

        UiNode.addRect(root, 0.0f, 105.0f, 640.0f, 4.0f, 194, 140, 0).setAlpha(0.25f);
        UiNode.addRect(root, 0.0f, 195.0f, 640.0f, 4.0f, 324, 141, 0).setAlpha(0.25f);

        // road with the three reels
        UiNode road = UiNode.addImage(root, 0.0f, 95.0f, 640.0f, 100.0f, 324, 200, "road_garage_ui", -1, 0.0f, 0.0f, 1.0f, 1.0f);
        // Three road reels at one spot. open rotates them and turns on wrapping, and
        // setSelectedCar and playWinEffect slide them out and in, one at a time.
        TitledLabelFactory.addCarView(road, 0.0f, 0.0f, 90.0f, 90.0f, 30, 201, "").showInitially(false).setPivot(0.5f, 0.5f);
        TitledLabelFactory.addCarView(road, 0.0f, 0.0f, 90.0f, 90.0f, 30, 202, "").showInitially(false).setPivot(0.5f, 0.5f);
        TitledLabelFactory.addCarView(road, 0.0f, 0.0f, 90.0f, 90.0f, 30, 203, "").showInitially(false).setPivot(0.5f, 0.5f);

        // action buttons
        UiNode.addText(UiNode.addButton(root, 0.0f, -1.0f, 640.0f, 100.0f, 324, 300, "button_play", "click", false, 0.0f, true).setTouchMargin(10).showInitially(false),
                0.0f, 3.0f, 320.0f, 100.0f, 30, 300, "SELECT", "hdr", 46.0f, 16777215, 0, 0, false);
        // The half-width SELECT (301) and SPIN (304) buttons are the only action buttons visible
        // at first; setState shows and hides the others.
        UiNode.addText(UiNode.addButton(root, 0.0f, -1.0f, 320.0f, 100.0f, 332, 301, "button_play", "click", false, 0.0f, true).setTouchMargin(10), 0.0f,
                3.0f, 320.0f, 100.0f, 30, 301, "SELECT", "hdr", 40.0f, 16777215, 0, 0, false);
        UiNode.addText(UiNode.addButton(root, 0.0f, -1.0f, 320.0f, 100.0f, 340, 304, "button_login", "click", false, 0.0f, true).setTouchMargin(10), 0.0f,
                3.0f, 320.0f, 100.0f, 30, 304, "SPIN 100\u00a2", "hdr", 40.0f, 16777215, 0, 0, false);
        UiNode.addText(UiNode.addButton(root, 0.0f, -1.0f, 320.0f, 100.0f, 340, 305, "button_login", "click", false, 0.0f, true).setTouchMargin(10).showInitially(false),
                0.0f, 3.0f, 320.0f, 100.0f, 30, 305, "TRY LATER", "hdr", 40.0f, 16777215, 0, 0, false);
        UiNode.addText(UiNode.addButton(root, 0.0f, -1.0f, 640.0f, 100.0f, 324, 302, "button_play", "click", false, 0.0f, true).setTouchMargin(10).showInitially(false),
                0.0f, 3.0f, 320.0f, 100.0f, 30, 302, "100\u00a2", "hdr", 46.0f, 16777215, 0, 0, false);
        UiNode.addText(UiNode.addButton(root, 0.0f, -1.0f, 640.0f, 100.0f, 324, 303, "button_play", "click", false, 0.0f, true).setTouchMargin(10).showInitially(false),
                0.0f, 3.0f, 320.0f, 100.0f, 30, 303, "TRY AGAIN LATER", "hdr", 46.0f, 16777215, 0, 0, false);
        updateFrame(0.0f);
        return 0;
    }

    /**
     * Advances the state machine once per frame. Rolling states wait for the reel row's motion
     * (flag 128) to end before the next rollCars, so the delay rollCars chooses sets the reel's
     * pace. States 5, 6, 7 and 8 also scroll the road reels.
     */
    @Override
    public final int onTick(float dt) {
        if(finished)
        {
            // wait for the header to fade out before closing
            if(!getHeader().isAnimating(0)) {
                // Reached only after finish has started the header fade, so the icon bar and the
                // screen go away once the header has faded out.
                IconBar.dispose();
                removeScreen();
            }
        }
        else
        {
            // Logs 1017 once the opening header fade ends.
            if(startedInactive && !getHeader().isAnimating(0)) {
                EventLogger.log(1017, null, null, null);
                startedInactive = false;
            }

            if(startWaitTime > 0.0f) {
                startWaitTime -= dt;
            }

            // Local copy, so each frame runs exactly one branch below, even when that branch calls
            // setState.
            int state = this.state;
            if(state == 3)
            {
                // State 3 is the free spin: it rolls random cars with numRandSpins at -1, so it
                // never stops on its own.
                if(!panel.isAnimating(128))
                {
                    rollCars(null);
                }
            }
            else if(state != 4 && state != 11)
            {
                // State 6 ends when the flying sprite's motion (flag 2) ends. State 5 lasts a
                // single frame and then moves on to 7.
                if(state == 6)
                {
                    animateReels(dt);
                    if(!rightSprite.isAnimating(2)) {
                        setState(5);
                    }
                }
                else if(state == 5)
                {
                    animateReels(dt);
                    setState(7);
                }
                else if(state != 7 && state != 8)
                {
                    if(state == 10)
                    {
                        // State 10 rolls random cars for the one second set in setState(10), then
                        // moves to 11.
                        if(!panel.isAnimating(128))
                        {
                            rollCars(null);
                        }
                        if(startWaitTime <= 0.0f)
                        {
                            setState(11);
                        }
                    }
                }
                else
                {
                    // States 7 and 8 are the garage view; the meter follows the list's scroll
                    // position.
                    animateReels(dt);
                    // update meter to correspond to car carousel
                    if(levelMeterBar != null) {
                        levelMeterBar.setProgress(carousel.getScrollFraction());
                    }
                }
            }
            else if(!panel.isAnimating(128))
            {
                // waiting to halt the slots
                if(numRandSpins == -1) {
                    // States 4 and 11: with numRandSpins at -1, rollCars(_wonCar) either lands the
                    // prize (setting the count to 0) or, while _wonCar is null or already on the
                    // reel, rolls another car. Three more random rolls then carry the prize from
                    // slot 6 to slot 3, the middle slot, and state 6 starts.
                    rollCars(_wonCar);
                }
                else if(numRandSpins < 3) {
                    rollCars(null);
                }
                else {
                    setState(6);
                }
            }
        }
        return 0;
    }

    /**
     * Switches the screen to newState and runs that state's entry steps; passing the current state
     * does nothing. Some entries chain straight to another state (1 to 3, 9 to 10, and 4 to 2 or
     * 11 to 8 when no video is pending), so one call can change the state twice.
     */
    public final int setState(int newState) {
        if (state != newState) {
            state = newState;
            // State 1 sets visibility directly, without fades; open calls it when restart is true.
            if(state == 1)
            {
                // reset to the prize reel
                carousel.setVisible(false);
                setShowMeter(false);
                findImage(200, true).setVisible(false);
                findText(130, true).setVisible(false);
                findButton(300, true).setVisible(false);
                findButton(301, true).setVisible(false);
                findButton(304, true).setVisible(false);
                findButton(302, true).setVisible(true);
                findText(120, true).setVisible(false);
                findRect(141, true).setVisible(false);
                findRect(140, true).setVisible(false);
                findText(135, true).setVisible(true);
                findImage(136, true).setVisible(false);

                // Clears the previous result, so onTick rolls random cars until a new one arrives.
                numRandSpins = -1;
                didShowRaceRewardScreen = false;
                _wonCar = null;

                setState(3);
            }
            else if(state == 2)
            {
                // no prize, offer to try again later
                reelContainer.fadeOut("", 0.25f, false, false);
                findText(135, true).fadeOut("", 0.25f, false, false);
                findImage(136, true).fadeOut("", 0.25f, false, false);
                findButton(302, true).fadeOut("", 0.25f, false, false);
                // TRY AGAIN LATER (303) closes the screen through onEvent.
                findButton(303, true).fadeIn("", 0.25f, false);
            }
            else if(state == 3)
            {
                // Starts the first roll; onTick keeps rolling from then on.
                reelContainer.fadeIn("", 0.25f, false);
                rollCars(null);
            }
            else if(state == 4)
            {
                // waiting for the video that pays for a spin
                findText(135, true).fadeOut("", 0.25f, false, false);
                findImage(136, true).fadeIn("", 0.25f, false);
                findButton(302, true).fadeOut("", 0.25f, false, false);
                findButton(302, true).setDisabled(true);
                // When GarageStats reports no pending video, the no-prize view (state 2) replaces
                // the wait.
                if(!GarageStats.isVideoPending()) {
                    setState(2);
                }
            }
            else if(state == 6)
            {
                // show the normal HUD and fly the won car into the list
                carousel.fadeIn("", 0.25f, false);
                findText(135, true).fadeOut("", 0.25f, false, false);
                findImage(136, true).fadeOut("", 0.25f, false, false);
                findRect(141, true).fadeIn("", 0.25f, false);
                findRect(140, true).fadeIn("", 0.25f, false);
                setShowMeter(false);
                findImage(200, true).fadeIn("", 0.25f, false);
                findText(130, true).fadeIn("", 0.25f, false);
                reelContainer.fadeOut("", 0.25f, false, false);

                // update the car sprite with the won car
                rightSprite.setCar(_wonCar);
                // Puts the sprite back at the top of its parent, then restores the scale,
                // visibility and fade that the previous flight changed.
                rightSprite.setPosition(rightSprite.getX(), 0.0f);
                // A new car flies disabled and silhouetted.
                rightSprite.setDisabled(_spinWasNew);
                rightSprite.setSilhouette(_spinWasNew);
                rightSprite.refresh(true);
                rightSprite.setScale(1.0f, 1.0f);
                rightSprite.setVisible(true);
                rightSprite.setFadeLevel(1.0f);

                findCarViewIn(panel, 414, true);

                SoundPlayer.play("vs_whoosh", 0, 1.0f, 0, false, false);
                // move onto the car's slot in the list
                float offsetX = rightSprite.getParentNode().getWorldX();
                float offsetY = rightSprite.getParentNode().getWorldY();
                // BounceMotion gets the offset from the sprite's parent to the target that apply
                // recorded. Example: a target at world x 381 with the parent at world x 0 moves
                // the sprite 381 in x.
                BounceMotion.create(rightSprite, winPositionLeft - offsetX, winPositionTop - offsetY, 0.2f, 0.7f, 2);
                // shrink to the size of the slot
                MoveAction.obtain(rightSprite, winPositionWidth / rightSprite.getWidth(), winPositionHeight / rightSprite.getHeight(), 0.7f, 2);

                // The shrink above uses target size over own size; for example, a 90-wide slot
                // view over the 160-wide sprite gives 0.5625. The sprite then fades out after a
                // 0.5s delay.
                rightSprite.fadeOut("", 0.25f, false, false).setDelay(0.5f);
            }
            else if(state == 5) {
                // Result step, entered once the sprite has landed: it clears the banner and brings
                // back SELECT and SPIN.
                findText(135, true).setText("");
                findButton(302, true).fadeOut("", 0.25f, false, false);
                findButton(301, true).fadeIn("", 0.25f, false);
                findButton(304, true).fadeIn("", 0.25f, false);
                findButton(301, true).setDisabled(false);
                findButton(304, true).setDisabled(false);

                GarageStats.sync();
                // Only a new car updates the owned-count text and sets didShowRaceRewardScreen,
                // which makes the list refresh below mark it.
                if(_spinWasNew)
                {
                    findText(120, true).setText(String.valueOf(coinCount) + "/" + String.valueOf(CarSetRegistry.countCars()));
                    didShowRaceRewardScreen = true;

                    SoundPlayer.play("win_prize_b", 0, 1.0f, 0, false, false);

                    FriendsCache.onUpdate("garage", GarageStats.countOwnedCars(null));
                } else {
                    SoundPlayer.play("vs_impact", 0, 1.0f, 0, false, false);
                }
                // Selecting the prize sends the current road reel away. The refresh then redraws
                // rows while state is 5, so a new prize no longer gets the in-flight lock.
                setSelectedCar(_wonCar);
                carousel.refresh(false);
                findText(120, true).fadeIn("", 0.25f, false);
            }
            else if(state == 7)
            {
                // playWinEffect acts only in state 7, so it has to run after the state is set; it
                // slides the selected car onto the next road reel and starts its theme.
                playWinEffect();
                setShowMeter(true);
                // Only the text colour changes here; onEvent checks getCoins() >= 100 itself
                // before a paid spin.
                if(!GarageStats.hasSpinFunds()) {
                    // grey out the spin price
                    findText(304, true).setColor(0x999999);
                }
            }
            else if(state == 8)
            {
                // Garage view reached from state 11 with no pending video, or from a -1 result
                // outside state 4. SPIN stays disabled, while SELECT and TRY LATER (305) are
                // offered.
                carousel.fadeIn("", 0.25f, false);
                findText(135, true).fadeOut("", 0.25f, false, false);
                findImage(136, true).fadeOut("", 0.25f, false, false);
                findRect(141, true).fadeIn("", 0.25f, false);
                findRect(140, true).fadeIn("", 0.25f, false);
                setShowMeter(true);
                findImage(200, true).fadeIn("", 0.25f, false);
                findText(130, true).fadeIn("", 0.25f, false);
                findText(120, true).fadeIn("", 0.25f, false);
                playWinEffect();
                reelContainer.fadeOut("", 0.25f, false, false);
                findButton(304, true).setDisabled(true);
                findButton(304, true).fadeOut("", 0.25f, false, false);
                findButton(301, true).fadeIn("", 0.25f, false);
                findButton(301, true).setDisabled(false);
                findButton(305, true).fadeIn("", 0.25f, false);
                carousel.refresh(false);
            }
            else if(state == 9)
            {
                // paid spin: hide the garage and bring back the reel
                findButton(301, true).fadeOut("", 0.25f, false, false);
                findButton(304, true).fadeOut("", 0.25f, false, false);
                findButton(301, true).setDisabled(true);
                findButton(304, true).setDisabled(true);

                findText(130, true).fadeOut("", 0.25f, false, false);
                findText(120, true).fadeOut("", 0.25f, false, false);
                findImage(200, true).fadeOut("", 0.25f, false, false);

                carousel.fadeOut("", 0.25f, false, false);
                findText(135, true).fadeIn("", 0.25f, false);
                findImage(136, true).fadeIn("", 0.25f, false);
                findRect(141, true).fadeOut("", 0.25f, false, false);
                findRect(140, true).fadeOut("", 0.25f, false, false);

                setShowMeter(false);

                // Stops the theme while the reel spins.
                releaseEffect();

                // Same reset as in state 1, so the spin waits for a fresh 1012 result.
                numRandSpins = -1;
                didShowRaceRewardScreen = false;
                _wonCar = null;

                reelContainer.fadeIn("", 0.25f, false);

                setState(10);
            }
            else if(state == 10)
            {
                // onTick counts this down before moving to state 11.
                startWaitTime = 1.0f;
                rollCars(null);
            }
            else if(state == 11 && !GarageStats.isVideoPending())
            {
                setState(8);
            }
        }
        return 0;
    }

    /**
     * Routes button and meter events while not finished. Back (20), TRY AGAIN LATER (303) and TRY
     * LATER (305) close the screen. Events 80-84 pick the car at that position in the set whose
     * index user.getInt() gives.
     */
    @Override
    public final int onEvent(int eventId, EventData v, EventData user) {
        if(!finished)
        {
            if(eventId == 20 || eventId == 303 || eventId == 305)
            {
                finish();
            }
            // car buttons
            else if(eventId == 80) {
                setSelectedCar(carSets[user.getInt()].cars.get(0));
            } else if(eventId == 81) {
                setSelectedCar(carSets[user.getInt()].cars.get(1));
            } else if(eventId == 82) {
                setSelectedCar(carSets[user.getInt()].cars.get(2));
            } else if(eventId == 83) {
                setSelectedCar(carSets[user.getInt()].cars.get(3));
            } else if(eventId == 84) {
                setSelectedCar(carSets[user.getInt()].cars.get(4));
            }
            else if(eventId == 25)
            {
                // level meter dragged
                carousel.jumpTo(v.getValue());
            }
            else if(eventId == 301 || eventId == 300)
            {
                // Both SELECT buttons store the selected car's imagePath with GarageStats before
                // closing; selectedCar must be non-null here.
                GarageStats.selectCar(selectedCar.imagePath);
                finish();
            }
            else if(eventId == 302)
            {
                // Enters the waiting state before asking GarageStats for the video; onResult
                // handles the 1012 result.
                setState(4);

                // ask for a video
                GarageStats.requestAd(64, 0);
            }
            else if(eventId == 304 && GarageStats.getCoins() >= 100)
            {
                // Runs only when the player has at least 100 coins, the price on button 304;
                // otherwise the event does nothing.
                setState(9);
            }
        }
        return 0;
    }

    /**
     * Closes the screen as a side effect whenever it is asked, and always answers true.
     */
    @Override
    public final boolean isSelectable() {
        finish();
        return true;
    }

    /**
     * Space or "enter" presses the first shown button of 300, 301, 302 and 304, in that order. The
     * key counts as handled even when none is shown; after finish, nothing is handled.
     */
    @Override
    public final boolean matchesTag(String tag) {
        boolean handled;

        handled = false;
        if(!finished &&
            (0 == tag.compareTo(" ") || 0 == tag.compareTo("enter")))
        {
            if(findButton(300, true).isShown())
            {
                onEvent(300, null, null);
            }
            else if(findButton(301, true).isShown())
            {
                onEvent(301, null, null);
            }
            else if(findButton(302, true).isShown())
            {
                onEvent(302, null, null);
            }
            else if(findButton(304, true).isShown())
            {
                onEvent(304, null, null);
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Handles result 1012. A car id other than -1 is the prize, passed to selectPrize so onTick
     * can land it. A -1 id means no prize: state 2 if waiting on a video (state 4), the garage
     * (state 8) otherwise. Other screen ids are ignored.
     */
    @Override
    public final int onResult(int screenId, EventData result, EventData exception, EventData promise) {
        if(1012 == screenId)
        {
            final int carId = result.getInt();
            if(-1 != carId)
            {
                // won a car
                selectPrize(CarRegistry.findCarById(carId, true));
            }
            else if(state == 4)
            {
                setState(2);
            }
            else
            {
                setState(8);
            }
        }
        return 0;
    }

    /**
     * Sizes the meter thumb to the share of the list in view. Example: a 665-high view over five
     * 230-high rows (1150) gives 0.578. A value of 1 or more means the whole list fits, so the
     * meter fades out; otherwise it fades in only while showLevelBar is set.
     */
    @Override
    public final int onInit() {
        if(levelMeterBar != null) {
            // size the meter to the visible part of the list
            UiNode carRow = carousel.getTemplates().findChildByType(60, true);
            float value = carousel.getViewHeight() / (carRow.getHeight() * ArrayUtil.length(carSets));
            if(value >= 1.0f)
            {
                levelMeterBar.fadeOut("", 0.25f, false, false);
            }
            else
            {
                if(showLevelBar) {
                    levelMeterBar.fadeIn("", 0.25f, false);
                }
                levelMeterBar.setThumbSize(value, true);
            }
        }

        return 0;
    }

    /**
     * Rebuilds the list with one row per set, resizes the meter, then scrolls to selectedCarIndex.
     * setSelectedCar must already have run for the scroll to land on the selected car's set.
     */
    public final int refreshCarousel()
    {
        carousel.setItems(60, ArrayUtil.length(carSets), -1);
        carousel.refresh(false);

        onInit();

        carousel.scrollToItem(selectedCarIndex, true, 0.5f, 0.6f);
        return 0;
    }

    /**
     * Stops the car theme when the screen is hidden.
     */
    @Override
    public final int onHide() {
        releaseEffect();
        return 0;
    }

    /**
     * Moves the reel by one slot: the deck drops its first car and gains a new last one, and the
     * seven slot views are redrawn from it. A null carToClear means a random car. A given car is
     * placed only if it is not already on the reel; otherwise a random car takes its place. The
     * roll length grows with numRandSpins, so the reel slows as the prize nears the middle.
     */
    public final int rollCars(CarData carToClear)
    {
        // fill the reel at start
        if (_deck.size() < 7)
        {
            // On the first call the deck holds fewer than seven cars, so it is filled with six
            // distinct random cars and the push below makes seven; later calls drop the oldest car
            // instead. Each do-while repeats until randomCar gives a car not already in the deck.
            while (_deck.size() < 6)
            {
                CarData newCar;
                do
                {
                    newCar = CarSetRegistry.randomCar();
                } while (_deck.contains(newCar));
                _deck.push(newCar);
            }
        }
        else
        {
            _deck.removeFirst();
            SoundPlayer.play("click", 0, 1.0f, 0, false, false);
        }

        // new car at the end
        if(null == carToClear)
        {
            do
            {
                carToClear = CarSetRegistry.randomCar();
            } while (_deck.contains(carToClear));

            // Rolls are counted only once the prize is on the reel (count 0 or more); at -1,
            // random rolls are not counted.
            if(numRandSpins >= 0) {
                numRandSpins += 1;
            }
        }
        else if(_deck.contains(carToClear))
        {
            // desired car is already on the reel, so slot a random alternative
            CarData newCar;
            do
            {
                newCar = CarSetRegistry.randomCar();
            } while (_deck.contains(newCar) || carToClear == newCar);

            carToClear = newCar;
        }
        else
        {
            // prize car is on the reel, count the spins until it stops
            numRandSpins = 0;
        }

        _deck.push(carToClear);

        // the reel slows down as it nears the prize
        float delay = 0.1f;
        // Worked sequence: the landing roll takes 0.15s, then the rolls counted 1, 2 and 3 take
        // 0.2, 0.27 and 0.36s, moving the prize from slot 6 to slot 3. Any other count, such as -1
        // during the free spin, uses 0.1s.
        if(numRandSpins == 0) {
            delay = 0.15f;
        } else if(numRandSpins == 1) {
            delay = 0.2f;
        } else if(numRandSpins == 2) {
            delay = 0.27f;
        } else if(numRandSpins == 3) {
            delay = 0.36f;
        }

        for(int i = 0; i < 7; i++)
        {
            CarView button = findCarViewIn(panel, i + 411, true);
            CarData car = _deck.get(i);
            button.setCar(car);
            // A slot shows its car normally only if the car is unlocked and is not a new prize;
            // otherwise it is drawn disabled and silhouetted.
            boolean leftOfWinScreen = GarageStats.isCarUnlocked(car.carId, null) && (car != _wonCar || !_spinWasNew);
            button.setDisabled(!leftOfWinScreen);
            button.setSilhouette(!leftOfWinScreen);
            button.refresh(true);

            // Slot 0 is hidden, slot 1 fades in and slot 6 fades out over the roll's delay; slots
            // 2-5 stay shown.
            if(0 == i)
            {
                button.setVisible(false);
            } else if(1 == i)
            {
                button.setVisible(false);
                button.fadeIn("", delay, false);
            } else if(6 == i)
            {
                button.fadeOut("", delay, false, false);
            } else {
                button.setVisible(true);
            }
        }

        // 0.143 is about one 220-wide slot in the 1540-wide row. The motion created next is passed
        // delay, and onTick waits for it to end before the next roll.
        panel.setScrollUnit(0.143f);
        MovingEntity.createFor(panel, 0.0f, 0.0f, delay, 0);

        return 0;
    }

    /**
     * If the registry is not loaded, the screen is deferred and nothing is built. It listens for
     * 1012; restart true starts on the prize strip (1, then 3), false opens straight into the
     * garage (7).
     */
    public final RaceGarageScreen open(boolean restart)
    {
        super.setCaption("garage");

        if(!CarSetRegistry.isLoaded()) {
            ScreenManager.defer(this);
        }
        else
        {
            buildLayout();

            instantiateLayout();

            // Node lookups must follow instantiateLayout; frame is looked up as optional, the
            // others as required.
            frame = findRect(10, false);
            carousel = findScroller(50, true);

            reelContainer = findGroup(400, true);
            panel = reelContainer.findChildGroup(410, true);
            rightSprite = findCarView(430, true);

            levelMeterBar = findSlider(25, true);
            if(levelMeterBar != null)
            {
                levelMeterBar.setThumbMinimum(2.0f);
            }

            // reels
            reel1 = findCarView(201, true);
            reel2 = findCarView(202, true);
            reel3 = findCarView(203, true);

            // The reels are rotated -90 degrees and set to wrap; animateReels scrolls them every
            // frame in states 5 to 8.
            reel1.setSpriteRotation(-90.0f);
            reel2.setSpriteRotation(-90.0f);
            reel3.setSpriteRotation(-90.0f);

            reel1.resetTransform();
            reel2.resetTransform();
            reel3.resetTransform();

            reel1.setWrapping(true);
            reel2.setWrapping(true);
            reel3.setWrapping(true);

            // reel1 is the first reel playWinEffect slides in.
            currentReel = reel1;

            // carSets must be set before setSelectedCar, which looks up the set index in it, and
            // before refreshCarousel, which sizes the list from it.
            carSets = CarSetRegistry.getSets();

            // State is still 0 here, so the playWinEffect inside does nothing; the theme starts
            // when state 7 is entered.
            setSelectedCar(CarRegistry.findCarById(GarageStats.getSelectedCarId(), true));

            refreshCarousel();

            GarageStats.sync();

            coinCount = GarageStats.countOwnedCars(null);
            findText(120, true).setText(String.valueOf(coinCount) + "/" + String.valueOf(CarSetRegistry.countCars()));

            //show the title
            ScreenManager.push(this);
            getHeader().setVisible(false);
            getHeader().fadeIn("", 0.25f, false);

            // onTick clears this and logs 1017 once the header fade-in ends.
            startedInactive = true;

            IconBar.show(4, true);
            IconBar.setScore(getTitle());

            // spin the prize spinner forever
            RotateTween.start(findImage(136, true), 1.0f, -1);

            // wait for the spin result (SPIN in the garage view waits for it too)
            getMessenger().listenFor(1012);
            if(restart) {
                // State 1 moves straight to 3, so the first roll starts here. The preloaded sounds
                // are the ones states 6 and 5 play.
                setState(1);

                // load the SFX
                SoundPlayer.preload("vs_whoosh", 0, false);
                SoundPlayer.preload("vs_impact", 0, false);
                SoundPlayer.preload("win_prize_b", 0, false);
            } else {
                setState(7);
            }
        }
        return this;
    }

    /**
     * Stores the prize, scrolls the list to its set, and works out _spinWasNew by comparing a
     * fresh owned count with coinCount: a rise means the car was not owned before. Example: 12
     * owned before and 13 after sync gives true, and coinCount becomes 13. A null car only clears
     * _spinWasNew.
     */
    public final int selectPrize(CarData u) {
        _wonCar = u;
        if (null != _wonCar) {
            // find the index of the set holding the won car and scroll to it
            final int numSets = ArrayUtil.length(carSets);
            for (int i = 0; i < numSets; i++) {
                if (carSets[i].cars.has(_wonCar)) {
                    selectedCarIndex = i;
                    carousel.scrollToItem(selectedCarIndex, true, 0.5f, 0.6f);
                    break;
                }
            }

            // a new car was won if the owned count changed
            GarageStats.sync();
            int coinCount = GarageStats.countOwnedCars(null);
            if (this.coinCount != coinCount) {
                _spinWasNew = true;
                this.coinCount = coinCount;
                return 0;
            }
            _spinWasNew = false;
            return 0;
        }
        _spinWasNew = false;
        return 0;
    }

    /**
     * Stops and releases the theme, then clears the field so playWinEffect can start another; does
     * nothing when no theme is playing.
     */
    public final int releaseEffect()
    {
        if(soundtrack != null)
        {
            soundtrack.stop();
            soundtrack.release();
            soundtrack = null;
        }
        return 0;
    }

    /**
     * Acts only in state 7, with a selected car and no theme playing. It hides currentReel, tweens
     * it and slides it in from one reel width back, shows the selected car on it and starts that
     * car's theme looping. setSelectedCar has already moved currentReel on, so the old reel leaves
     * as the new one arrives.
     */
    public final int playWinEffect()
    {
        if(selectedCar != null && state == 7 && soundtrack == null) {
            currentReel.setVisible(false);
            currentReel.setFadeLevel(0.0f);
            FloatTween.createFor(currentReel, 1.0f, 0.05f, 0);
            EdgeSlide.start(currentReel, 0.8f, 262160);
            currentReel.scrollBy(-reel1.getWidth(), 0.0f);
            currentReel.setCar(selectedCar);
            soundtrack = SoundPlayer.play(selectedCar.themeSound, 0, 0.5f, 2, true, true);
        }
        return 0;
    }

    /**
     * Scrolls each shown road reel left at five reel widths per second; reels other than
     * currentReel move 1.5 times as fast. Example: a 90-wide reel at dt 0.016 moves 7.2 units, and
     * another reel moves 10.8.
     */
    public final int animateReels(float dt)
    {
        final float speed = 5.0f;
        float delta = -reel1.getWidth() * dt * speed;
        if(reel1.isShown())
        {
            if(currentReel == reel1) {
                reel1.scrollBy(delta, 0.0f);
            }
            else
            {
                reel1.scrollBy(delta * 1.5f, 0.0f);
            }
        }
        if(reel2.isShown())
        {
            if(currentReel == reel2) {
                reel2.scrollBy(delta, 0.0f);
            }
            else
            {
                reel2.scrollBy(delta * 1.5f, 0.0f);
            }
        }
        if(reel3.isShown())
        {
            if(currentReel == reel3) {
                reel3.scrollBy(delta, 0.0f);
            }
            else
            {
                reel3.scrollBy(delta * 1.5f, 0.0f);
            }
        }

        return 0;
    }

    /**
     * Runs once. It sets icon bar flag 4, starts the header fade-out that onTick waits on before
     * removing the screen, and logs 1018 unless the opening 1017 has not been logged yet.
     */
    public final int finish()
    {
        if(!finished)
        {
            IconBar.setFlagOn(4, true);
            getHeader().fadeOut("", 0.25f, false, false);
            if(!startedInactive) {
                EventLogger.log(1018, null, null, null);
            }

            finished = true;
        }

        return 0;
    }

    /**
     * Scroller callback for one row (type 60). With propertyChanged in states 4 and 11, it only
     * records where the prize sits in that row for the flight in state 6. Otherwise it fills the
     * row: colour, title, and up to five car buttons, hiding those past the set's car count.
     */
    @Override
    public final int apply(ScrollItem button, int buttonIndex, int categoryIndex, boolean propertyChanged) {
        if(propertyChanged)
        {
            if((this.state == 4 || this.state == 11) && categoryIndex == 60) {
                // remember where the won car sits so it can fly there
                int carCount = carSets[buttonIndex].cars.count();
                // Only the first five cars of a set have a button (80-84).
                for (int i = 0; i < carCount && i < 5; i++) {
                    if (carSets[buttonIndex].cars.get(i) == _wonCar) {
                        CarView newCarButton = findCarViewIn(button.findButton(i + 80, true), 90, true);
                        winPositionLeft = newCarButton.getWorldX();
                        winPositionTop = newCarButton.getWorldY();
                        winPositionWidth = newCarButton.getWorldWidth();
                        winPositionHeight = newCarButton.getWorldHeight();
                    }
                }
            }
        } else if(categoryIndex == 60) {
            // alternate row colours
            if((buttonIndex & 0x1) == 0)
            {
                // Even rows use 0x01549E; odd rows use 25002, the same colour value as background
                // rect 10.
                button.findRect(70, true).setColor(0x01549E);
            } else {
                button.findRect(70, true).setColor(25002);
            }
            button.findLabel(75, true).setText(carSets[buttonIndex].displayName);

            int carCount = carSets[buttonIndex].cars.count();

            for(int i = 0; i < 5; i++)
            {
                SelectableButton vehicleinfo = button.findButton(80 + i, true);
                if (i < carCount) {
                    vehicleinfo.setVisible(true);
                    CarData car = carSets[buttonIndex].cars.get(i);

                    boolean locked = !GarageStats.isCarUnlocked(car.carId, null);
                    // don't give away the won car before it arrives
                    if ((this.state == 6 || this.state == 4 || this.state == 11) && car == _wonCar && _spinWasNew) {
                        locked = true;
                    }

                    vehicleinfo.setDisabled(locked);

                    UiLabel namelabel = vehicleinfo.findLabel(92, true);

                    // Rarity 1 to 5 sets the name colour; any other rarity leaves the label's
                    // current colour.
                    final int rarity = car.rarity;
                    if (rarity == 5) {
                        namelabel.setColor(0xFFFFFF);
                    } else if (rarity == 4) {
                        namelabel.setColor(0x00FF48);
                    } else if (rarity == 3) {
                        namelabel.setColor(0x00B4FF);
                    } else if (rarity == 2) {
                        namelabel.setColor(0xFF7800);
                    } else if (rarity == 1) {
                        namelabel.setColor(0xFFD700);
                    }

                    CarView carSprite = findCarViewIn(vehicleinfo, 90, true);
                    carSprite.setCar(car);
                    carSprite.refresh(true);

                    // didShowRaceRewardScreen is set only for a new prize in state 5, so the marks
                    // appear after the flight. Other cars, and all cars once a new spin clears the
                    // flag, hide them.
                    if (didShowRaceRewardScreen && car == _wonCar) {
                        // mark the new car
                        vehicleinfo.findImage(88, false).fadeIn("", 0.25f, false);
                        vehicleinfo.findImage(91, false).fadeIn("", 0.25f, false);
                        SlideAction.obtain(vehicleinfo.findImage(89, true), 90.0f, 3.0f, 65536);
                    } else {
                        vehicleinfo.findImage(88, false).setVisible(false);
                        vehicleinfo.findImage(91, false).setVisible(false);
                    }

                    if (locked) {
                        carSprite.setDisabled(true);
                        carSprite.setSilhouette(true);
                        vehicleinfo.findLabel(92, true).setText("?");
                    } else {
                        carSprite.setDisabled(false);
                        carSprite.setSilhouette(false);
                        vehicleinfo.findLabel(92, true).setText(car.displayName);
                    }

                    // Stores the set index as the button's tag.
                    vehicleinfo.setTag(buttonIndex);
                } else {
                    vehicleinfo.setVisible(false);
                }
            }
        }
        return 0;
    }

    /**
     * Acts only when furiously differs from showLevelBar. Turning on fades the meter in only if
     * the list is taller than the view, using the same ratio as onInit; turning off always fades
     * it out.
     */
    public final int setShowMeter(boolean furiously)
    {
        if(showLevelBar != furiously)
        {
            showLevelBar = furiously;
            if(showLevelBar) {
                // fade it in if the list doesn't fit
                UiNode carRow = carousel.getTemplates().findChildByType(60, true);
                if (carousel.getViewHeight() / (carRow.getHeight() * ArrayUtil.length(carSets)) < 1.0f) {
                    levelMeterBar.fadeIn("", 0.25f, false);
                }
            } else {
                // fade it out
                levelMeterBar.fadeOut("", 0.25f, false, false);
            }
        }
        return 0;
    }

    /**
     * On a new car, it records the car and its set index (-1 if no set holds it) and sends the
     * current road reel away. It then advances currentReel through reel1, reel2, reel3 and
     * restarts the theme through playWinEffect if the car is unlocked. Passing the current car
     * again does nothing; cardData must be non-null, since its carId is read.
     */
    public final int setSelectedCar(CarData cardData)
    {
        if(selectedCar != cardData)
        {
            selectedCar = cardData;

            // find the index of the set car
            selectedCarIndex = -1;
            final int numSets = ArrayUtil.length(carSets);
            for(int i = 0; i < numSets; i++)
            {
                if(carSets[i].cars.has(selectedCar))
                {
                    selectedCarIndex = i;
                    break;
                }
            }

            // check if owned
            boolean owned = GarageStats.isCarUnlocked(cardData.carId, null);
            // The swap happens only while the current reel is on screen; at open it is still
            // hidden, so reel1 stays current.
            if(currentReel != null && currentReel.isShown())
            {
                float period = 0.5f;

                // send the current reel away and move on to the next one
                currentReel.flashOut("", period);

                EdgeSlide.start(currentReel, period, 524296);

                FloatTween.createFor(currentReel, period, 0.05f, 0).setDelay(0.5f);

                currentReel.fadeOut("", 0.2f, false, false).setDelay(0.3f);

                CarView reel = currentReel;
                if(reel == reel1) {
                    currentReel = reel2;
                } else if(reel == reel2) {
                    currentReel = reel3;
                } else if(reel == reel3) {
                    currentReel = reel1;
                }
            }

            // release song
            releaseEffect();
            // play the car's track if owned
            if(owned) {
                playWinEffect();
            }
            return 0;
        }
        return 0;
    }
}

/*
 * Drives a vertically scrolling race ladder. buildRaceHud builds a tree of template nodes, and
 * init and loadRace find those templates by id. init creates the scroll view, the countdown and
 * the two lane marker labels, then calls loadRace. loadRace turns the results into division
 * headers, racer balloons and score labels. It merges headers and racers into actionQueue by slot,
 * gives each a row and slots the score labels between rows. tick scrolls the road tiles held in
 * slots and refreshes visibility when the view scrolls. The static layerRegistry holds each layer
 * from init until dispose, and the static finished flag passes into raceStarted at init and is
 * cleared by loadRace.
 */
package com.solvelix.racetime;

class RaceLayer extends Entity {
   /**
    * minIndex and maxIndex bound the tile indices that getTile has already extended to. A tile for
    * index i is read at slots position i - minIndex.
    */
   int minIndex;
   int maxIndex;
   boolean running;
   boolean raceStarted;
   boolean finishing;
   Track track;
   String raceName;
   /**
    * A value of 999999 acts as "no limit": score labels at or above timeLimit are not created, and
    * setTimeLimit and setRaceInfo change it.
    */
   int timeLimit;
   int playerMark;
   /**
    * Holds the scores of the first three tiers, or 1, 2 and 4 when raceInfo has fewer than three
    * tiers.
    */
   int[] lanePositions;
   DivisionHeaderStack riderSprites;
   ScoreLabelStack resultList;
   BalloonEntityStack entrantList;
   LadderRowStack actionQueue;
   static RaceLayerStack layerRegistry;
   ScrollWidget trackView;
   /**
    * scrollPhase is a fraction of one tile height in [0, 1]. tick grows it while running and
    * shifts the tile window each time it passes 1.
    */
   float scrollPhase;
   RankedBalloon playerRacer;
   StatusBalloon bonusMarker;
   RoadLine topTile;
   RoadLine bottomTile;
   CountdownTimer countdown;
   EventRingBuffer slots;
   FittedLabel leftMarker;
   FittedLabel rightMarker;
   float laneOffset;
   float markerLeft;
   float markerCenter;
   float markerRight;
   float rowHeight;
   /**
    * Despite its name, lastWidth holds the scroll Y seen by the last tick, so row visibility is
    * only refreshed when the scroll actually changed.
    */
   float lastWidth;
   RaceEntry raceInfo;
   static boolean finished = false;

   /**
    * Sets the shared flag that the next init copies into raceStarted. The next loadRace that
    * completes clears it again.
    */
   public static int markFinished() {
      finished = true;
      return 0;
   }

   /**
    * Creates a child whose event code is built from 2000 and index. text must be non-null; an
    * empty string skips setting attribute 40. If no attribute ends up set, attribute 0 is enabled
    * so the node always has at least one.
    */
   public static UiNode createLabel(UiNode parent, float x, float y, float width, float height, int type, int index, String text) {
      UiNode node = parent.createChild(x, y, width, height, type, EventCodes.make(2000, index), null);
      if(text.length() != 0) {
         node.setString(40, text);
      }

      if(node.getAttributeCount() == 0) {
         node.enableAttr(0);
      }

      return node;
   }

   /**
    * Each of the five strings is written to its own attribute slot (40, 4, 5, 18, 27) only when
    * non-empty. buildRaceHud passes all five empty, so there the node gets only attribute 0.
    */
   public static UiNode createTextPanel(UiNode parent, float x, float y, float width, float height, int type, int index, String title, String headerText, String bodyLeft, String bodyRight, String footerText) {
      UiNode node = parent.createChild(x, y, width, height, type, EventCodes.make(2001, index), null);
      if(title.length() != 0) {
         node.setString(40, title);
      }

      if(headerText.length() != 0) {
         node.setString(4, headerText);
      }

      if(bodyLeft.length() != 0) {
         node.setString(5, bodyLeft);
      }

      if(bodyRight.length() != 0) {
         node.setString(18, bodyRight);
      }

      if(footerText.length() != 0) {
         node.setString(27, footerText);
      }

      if(node.getAttributeCount() == 0) {
         node.enableAttr(0);
      }

      return node;
   }

   /**
    * The name MenuScreen builds the ladder templates under; see buildRaceHud.
    */
   public static UiNode prepareList(UiNode root) {
      return buildRaceHud(root);
   }

   /**
    * Builds the template nodes that the rest of the class finds by id. 1010, 1020, 1030 and 1040
    * size the tiles and lanes, 1600 holds the countdown, and 1100, 1110 and 1120 are the racer,
    * player and placeholder rows. 1300 is the division header, 1500 the invite balloon and 1400
    * the coin used by score labels. The racer and player rows reuse the same child ids 1205 to
    * 1280, so one row class can fill either; only the player row adds the three ribbons 1290 to
    * 1292, created disabled.
    */
   public static UiNode buildRaceHud(UiNode root) {
      root.getBaseHeight();
      root.createChild(0.0F, 0.0F, 717.0F, 1437.0F, 96, 1010, null);
      root.createChild(0.0F, 0.0F, 162.0F, 162.0F, 96, 1020, null);
      root.createChild(0.0F, 0.0F, 180.0F, 180.0F, 96, 1040, null);
      root.createChild(0.0F, 0.0F, 84.0F, 84.0F, 96, 1030, null);
      UiNode.createTextLabel(root.createChild(0.0F, 0.0F, 640.0F, 10.0F, 192, 1600, null), 0.0F, 0.0F, 640.0F, 10.0F, 0, 1600, "strip_shadow", -1, 0.0F, 0.0F, 1.0F, 1.0F);
      UiNode racerRow = root.createChild(0.0F, 0.0F, 340.0F, 80.0F, 96, 1100, null);
      createLabel(racerRow, 0.0F, 0.0F, 80.0F, 80.0F, 22, 1205, "").setPivot(0.5F, 0.5F);
      UiNode racerBalloon = UiNode.createImageNode(racerRow, 90.0F, 0.0F, 230.0F, 80.0F, 22, 1210, "lb_balloon", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215).setColor(13955838);
      UiNode.createTextLabel(racerBalloon, -10.0F, 0.0F, 11.0F, 26.0F, 22, 1211, "lb_balloon_arrow", -1, 0.0F, 0.0F, 1.0F, 1.0F).setColor(13955838);
      createTextPanel(racerBalloon, 114.0F, -2.5F, 68.0F, 68.0F, 22, 1220, "", "", "", "", "");
      UiNode.createTextLabel(racerBalloon, 114.0F, -2.5F, 68.0F, 68.0F, 22, 1221, "profilecutout", -1, 0.0F, 0.0F, 1.0F, 1.0F).setColor(13955838);
      UiNode.createTextLabel(racerBalloon, -3.0F, 0.0F, 58.0F, 80.0F, 14, 1230, "", -1, 0.0F, 0.0F, 1.0F, 1.0F);
      UiNode.createSprite(racerBalloon, 0.0F, -5.0F, 48.0F, 80.0F, 14, 1240, "", "hdr", 24.0F, 141653, 0, 0, false);
      UiNode.createSprite(racerBalloon, 0.0F, -6.0F, 48.0F, 80.0F, 14, 1241, "", "hdr", 20.0F, 141653, 0, 0, false);
      UiNode.createSprite(racerBalloon, 4.0F, 0.0F, 40.0F, 24.0F, 14, 1242, "", "hdr", 22.0F, 141653, 0, 0, false);
      UiNode.createSprite(racerBalloon, 4.0F, 0.0F, 40.0F, 24.0F, 14, 1243, "", "hdr", 18.0F, 141653, 0, 0, false);
      UiNode.createSprite(racerBalloon, 4.0F, 0.0F, 40.0F, 24.0F, 14, 1244, "", "hdr", 15.0F, 141653, 0, 0, false);
      UiNode.createTextLabel(racerBalloon, 10.0F, 16.0F, 32.0F, 32.0F, 22, 1250, "", -1, 0.0F, 0.0F, 1.0F, 1.0F).setSpacing(20.0F);
      UiNode.createSprite(racerBalloon, 5.0F, -16.0F, 108.0F, 20.0F, 22, 1260, "", "hdr", 18.0F, 141653, 0, 1, false);
      UiNode.createSprite(racerBalloon, 5.0F, 11.0F, 108.0F, 20.0F, 22, 1270, "", "hdr", 28.0F, 141653, 0, 1, false);
      UiNode.createSprite(racerBalloon, 0.0F, 0.0F, 200.0F, 30.0F, 30, 1280, "", "hdr", 24.0F, 141653, 0, 0, false);
      UiNode playerRow = root.createChild(0.0F, 0.0F, 340.0F, 80.0F, 96, 1110, null);
      createLabel(playerRow, 0.0F, 0.0F, 80.0F, 80.0F, 14, 1205, "").setPivot(0.5F, 0.5F);
      UiNode playerBalloon = UiNode.createImageNode(playerRow, 90.0F, 0.0F, 230.0F, 80.0F, 14, 1210, "lb_balloon", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215).setColor(7657983);
      UiNode.createTextLabel(playerBalloon, -10.0F, 0.0F, 11.0F, 26.0F, 14, 1211, "lb_balloon_arrow", -1, 0.0F, 0.0F, 1.0F, 1.0F).setFlipFlags(true, false).setColor(7657983);
      createTextPanel(playerBalloon, 114.0F, -2.5F, 68.0F, 68.0F, 22, 1220, "", "", "", "", "");
      UiNode.createTextLabel(playerBalloon, 114.0F, -2.5F, 68.0F, 68.0F, 22, 1221, "profilecutout", -1, 0.0F, 0.0F, 1.0F, 1.0F).setColor(7657983);
      UiNode.createTextLabel(playerBalloon, -3.0F, 0.0F, 58.0F, 80.0F, 14, 1230, "", -1, 0.0F, 0.0F, 1.0F, 1.0F);
      UiNode.createSprite(playerBalloon, 0.0F, -5.0F, 48.0F, 80.0F, 14, 1240, "", "hdr", 24.0F, 141653, 0, 0, false);
      UiNode.createSprite(playerBalloon, 0.0F, -6.0F, 48.0F, 80.0F, 14, 1241, "", "hdr", 20.0F, 141653, 0, 0, false);
      UiNode.createSprite(playerBalloon, 4.0F, 0.0F, 40.0F, 24.0F, 14, 1242, "", "hdr", 22.0F, 141653, 0, 0, false);
      UiNode.createSprite(playerBalloon, 4.0F, 0.0F, 40.0F, 24.0F, 14, 1243, "", "hdr", 18.0F, 141653, 0, 0, false);
      UiNode.createSprite(playerBalloon, 4.0F, 0.0F, 40.0F, 24.0F, 14, 1244, "", "hdr", 15.0F, 141653, 0, 0, false);
      UiNode.createTextLabel(playerBalloon, 10.0F, 16.0F, 32.0F, 32.0F, 22, 1250, "", -1, 0.0F, 0.0F, 1.0F, 1.0F).setSpacing(20.0F);
      UiNode.createSprite(playerBalloon, 5.0F, -16.0F, 108.0F, 20.0F, 22, 1260, "", "hdr", 18.0F, 141653, 0, 1, false);
      UiNode.createSprite(playerBalloon, 5.0F, 11.0F, 108.0F, 20.0F, 22, 1270, "", "hdr", 28.0F, 141653, 0, 1, false);
      UiNode.createSprite(playerBalloon, 0.0F, 0.0F, 200.0F, 30.0F, 30, 1280, "", "hdr", 24.0F, 141653, 0, 0, false);
      UiNode.createSprite(UiNode.createTextLabel(playerBalloon, 0.0F, -34.0F, 148.0F, 40.0F, 28, 1290, "division_ribbon_master", -1, 0.0F, 0.0F, 1.0F, 1.0F).setPivot(0.5F, 0.5F).setEnabled(false), 0.0F, 0.0F, 148.0F, 34.0F, 26, 1290, "MASTER", "hdr", 24.0F, 8213511, 0, 0, false);
      UiNode.createSprite(UiNode.createTextLabel(playerBalloon, 0.0F, -34.0F, 148.0F, 40.0F, 28, 1291, "division_ribbon_pro", -1, 0.0F, 0.0F, 1.0F, 1.0F).setPivot(0.5F, 0.5F).setEnabled(false), 0.0F, 0.0F, 148.0F, 34.0F, 26, 1291, "PRO", "hdr", 24.0F, 4415082, 0, 0, false);
      UiNode.createSprite(UiNode.createTextLabel(playerBalloon, 0.0F, -34.0F, 148.0F, 40.0F, 28, 1292, "division_ribbon_novice", -1, 0.0F, 0.0F, 1.0F, 1.0F).setPivot(0.5F, 0.5F).setEnabled(false), 0.0F, 0.0F, 148.0F, 34.0F, 26, 1292, "NOVICE", "hdr", 24.0F, 7884047, 0, 0, false);
      createLabel(root.createChild(0.0F, 0.0F, 340.0F, 80.0F, 96, 1120, null), 0.0F, 0.0F, 80.0F, 80.0F, 14, 1205, "").setPivot(0.5F, 0.5F);
      UiNode header = root.createChild(0.0F, 0.0F, 640.0F, 52.0F, 64, 1300, null);
      UiNode.createTextLabel(header, 0.0F, 0.0F, 640.0F, 52.0F, 0, 1310, "", -1, 0.0F, 0.0F, 1.0F, 1.0F);
      UiNode.createSprite(UiNode.createPlain(header, 0.0F, 0.0F, 340.0F, 52.0F, 126, 1315), 0.0F, 0.0F, 340.0F, 52.0F, 30, 1320, "", "hdr", 30.0F, 0, 0, 0, false);
      UiNode.createSprite(header, 10.0F, 0.0F, 160.0F, 52.0F, 14, 1330, "", "hdr", 30.0F, 0, 0, 1, false);
      UiNode.createPlain(header, 0.0F, 0.0F, 46.0F, 46.0F, 0, 1340);
      UiNode invitePanel = root.createChild(0.0F, 0.0F, 400.0F, 110.0F, 96, 1500, null);
      UiNode.createSprite(UiNode.createImageNode(invitePanel, 0.0F, 0.0F, 400.0F, 110.0F, 0, 1510, "lb_balloon", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215).setColor(13955838).setEnabled(false), -2.0F, -2.0F, 370.0F, 110.0F, 30, 1510, "Connect to Facebook to challenge your friends\nand to save your progress!", "hdr", 23.0F, 141653, 0, 0, true);
      UiNode inviteButton = UiNode.createDualLabel(invitePanel, 0.0F, 0.0F, 400.0F, 80.0F, 0, 1520, "", "click", false, 0.0F, false).setEnabled(false);
      UiNode.createImageNode(inviteButton, 0.0F, 0.0F, 400.0F, 80.0F, 30, 1520, "lb_balloon", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215).setColor(90283);
      UiNode.createSprite(inviteButton, -2.0F, -2.0F, 400.0F, 80.0F, 30, 1520, "INVITE FRIENDS", "hdr", 32.0F, 16777215, 0, 0, false);
      UiNode coinNode = root.createChild(0.0F, 0.0F, 80.0F, 80.0F, 96, 1400, null);
      UiNode.createTextLabel(coinNode, 0.0F, 0.0F, 30.0F, 30.0F, 30, 1400, "coin", -1, 0.0F, 0.0F, 1.0F, 1.0F);
      UiNode.createSprite(coinNode, -1.0F, 2.0F, 30.0F, 30.0F, 30, 1400, "", "hdr", 18.0F, 8213511, 0, 0, false);
      return root;
   }

   /**
    * Starts with no track, no race info and both limits at the 999999 sentinel. The collections
    * are created empty; the scroll view and markers come later, in init.
    */
   RaceLayer() {
      super();
      this.minIndex = this.maxIndex = 0;
      this.running = false;
      this.raceStarted = false;
      this.finishing = false;
      this.track = null;
      this.raceName = "";
      this.timeLimit = 999999;
      this.playerMark = 999999;
      this.lanePositions = new int[3];
      this.riderSprites = new DivisionHeaderStack().self();
      this.resultList = new ScoreLabelStack().self();
      this.entrantList = new BalloonEntityStack().self();
      this.actionQueue = new LadderRowStack().self();
      this.trackView = null;
      this.scrollPhase = 0.0F;
      this.playerRacer = null;
      this.bonusMarker = null;
      this.topTile = null;
      this.bottomTile = null;
      this.countdown = null;
      this.slots = new EventRingBuffer().self();
      this.leftMarker = null;
      this.rightMarker = null;
      this.laneOffset = 0.0F;
      this.markerLeft = 0.0F;
      this.markerCenter = 0.0F;
      this.markerRight = 0.0F;
      this.rowHeight = 0.0F;
      this.lastWidth = 0.0F;
      this.raceInfo = null;
   }

   /**
    * A null track is stored but leaves the existing tiles with their old labels. Otherwise every
    * tile currently in slots is relabelled with the track image name.
    */
   public final int setTrack(Track track) {
      this.track = track;
      if(track != null) {
         RoadLineIterator tileIt = this.slots.snapshot();

         while(tileIt.hasNext()) {
            tileIt.next().setLabel(track.imageName);
         }
      }

      return 0;
   }

   /**
    * Acts only when a different RaceEntry object is passed. Each queued row and score label is
    * popped from its list and then has pop called on itself. This empties actionQueue, so the next
    * loadRace takes the first-load path. Passing null clears the lists but keeps the previous
    * timeLimit and lanePositions.
    */
   public final int setRaceInfo(RaceEntry raceInfo) {
      if(this.raceInfo != raceInfo) {
         this.raceInfo = raceInfo;

         while(!this.actionQueue.isEmpty()) {
            this.actionQueue.pop().pop();
         }

         this.riderSprites.clear();
         this.entrantList.clear();

         while(!this.resultList.isEmpty()) {
            this.resultList.pop().pop();
         }

         if(this.raceInfo != null) {
            // A saved limit is restored only when the stored item 25 equals this race's startTime;
            // setTimeLimit writes both items as a pair.
            if(this.raceInfo != null && this.raceInfo.startTime == AccountManager.getItemValue(25)) {
               this.timeLimit = AccountManager.getItemValue(26);
            } else {
               this.timeLimit = 999999;
            }

            this.playerMark = 999999;
            if(this.raceInfo != null && this.raceInfo.tiers != null && this.raceInfo.tiers.size() >= 3) {
               this.lanePositions[0] = this.raceInfo.tiers.get(0).score;
               this.lanePositions[1] = this.raceInfo.tiers.get(1).score;
               this.lanePositions[2] = this.raceInfo.tiers.get(2).score;
            } else {
               this.lanePositions[0] = 1;
               this.lanePositions[1] = 2;
               this.lanePositions[2] = 4;
            }
         }
      }

      return 0;
   }

   /**
    * Removes every reference to the label from resultList before the label pops itself.
    */
   public final int removeResult(ScoreLabel label) {
      this.resultList.removeAllMatching(label);
      label.pop();
      return 0;
   }

   /**
    * The order matters here. The layout must be applied before the scroll view is sized from
    * getWidth and getHeight, and the markers must exist before layoutMarkers and the first
    * updateTiles read their size.
    */
   public final RaceLayer init(RaceNode raceNode, Entity parent, int id, UiNode layout, Track track, ProfileAvatarList results) {
      super.setLayer(-1);
      super.setup(parent, id, layout, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
      // raceStarted copies the static flag, so a markFinished before init makes the next
      // successful loadRace recentre the camera.
      this.raceStarted = RaceLayer.finished;
      this.track = track;
      this.attachNode(raceNode);
      this.bindNode(layout, parent, raceNode);
      this.applyLayout(layout, 0.0F);
      this.trackView = ScrollWidget.create(this, 0, 0.0F, 0.0F, this.getWidth(), this.getHeight(), 0.0F, 0.0F, 0.0F, 0.0F, false, true);
      this.trackView.configureScroll(true, 0.3F);
      this.countdown = CountdownTimer.create(this.trackView, 0, this.getLayout().findDescendant(1600, true), null);
      this.countdown.setZOrder(100);
      // With minIndex and maxIndex both 0, getTile(0) reads slots entry 0 without calling obtain,
      // so this call is what supplies that first tile.
      RoadLine.obtain(this, false);
      this.createLaneMarkers();
      this.layoutMarkers();
      // raceInfo is still null unless setRaceInfo ran between construction and init. In that case
      // this call only stores the name and track, and then returns false.
      this.loadRace(results, "", false);
      layerRegistry.push(this);
      return this;
   }

   /**
    * The local result gets a RankedBalloon from the player template, and its slot is kept in
    * playerMark. Every other result gets a plain BalloonEntity from the racer template. With two
    * local results, playerRacer ends up as the later one.
    */
   public final BalloonEntity createRacer(ProfileAvatar result) {
      BalloonEntity racer;
      if(result.isLocal) {
         this.playerRacer = (new RankedBalloon()).init2(this, this.trackView.getContent(), 0, this.getLayout().findDescendant(1110, false), result);
         this.playerMark = this.playerRacer.slot;
         racer = this.playerRacer;
      } else {
         racer = (new BalloonEntity()).init(this, this.trackView.getContent(), 0, this.getLayout().findDescendant(1100, false), result);
      }

      return racer;
   }

   /**
    * Grows the tile window one step at a time until it covers index, then reads the tile at index
    * - minIndex. Example: from minIndex 0 and maxIndex 0, getTile(-2) obtains at the front twice,
    * sets minIndex to -2 and reads slots entry 0. getTile(3) then obtains at the back three times
    * and reads entry 5.
    */
   public final RoadLine getTile(int index) {
      while(index < this.minIndex) {
         RoadLine.obtain(this, true);
         --this.minIndex;
      }

      while(index > this.maxIndex) {
         RoadLine.obtain(this, false);
         ++this.maxIndex;
      }

      return this.slots.get(index - this.minIndex);
   }

   /**
    * Returns false when results is null or empty, when raceInfo is null, or when a ladder already
    * exists and the player racer is still animating. raceName and the track are set before the
    * raceInfo check, so they change even when nothing else loads.
    */
   public final boolean loadRace(ProfileAvatarList results, String raceName, boolean showBonus) {
      boolean loaded;
      if(results != null && !results.isEmpty()) {
         this.raceName = raceName;
         this.setTrack(TrackManager.getTrack(GarageStats.getTrackName()));
         if(this.raceInfo == null) {
            loaded = false;
         } else {
            boolean firstLoad = this.actionQueue.isEmpty();
            if(firstLoad || this.playerRacer == null || !this.playerRacer.isAnimating()) {
               this.finishing = false;
               BalloonEntityStack addedRacers = (new BalloonEntityStack()).self();
               if(firstLoad) {
                  DivisionHeader header = null;
                  UiNode headerLayout = this.getLayout().findDescendant(1300, false);

                  // The three headers are chained: each one is given the previously created
                  // header.
                  for(int i = 0; i < 3; ++i) {
                     header = (new DivisionHeader()).init(this, this.trackView.getContent(), 0, headerLayout, i, header);
                     this.riderSprites.push(header);
                  }

                  RaceResultIterator resultIt = results.iterator();

                  while(resultIt.hasNext()) {
                     ProfileAvatar result = resultIt.next();
                     this.entrantList.push(this.createRacer(result));
                  }

                  // The three track thresholds split the score labels into three bands. Each band
                  // stops at the first score that reaches timeLimit.
                  int threshold0 = GarageStats.getTrackThreshold(null, 0);
                  int threshold1 = GarageStats.getTrackThreshold(null, 1);
                  int threshold2 = GarageStats.getTrackThreshold(null, 2);
                  UiNode coinLayout = this.getLayout().findDescendant(1400, false);

                  // The first band has 30 labels worth 10, spaced 100 apart below threshold0.
                  // Example: with threshold0 1000, the scores run -2000, -1900 ... 900.
                  for(int i = 30; i >= 1; --i) {
                     int score = threshold0 - i * 100;
                     if(score >= this.timeLimit) {
                        break;
                     }

                     this.resultList.push((new ScoreLabel()).init(this, this.trackView.getContent(), 0, coinLayout, score, 10));
                  }

                  // The middle band has ten labels worth 5, at the midpoints of tenths between
                  // threshold0 and threshold1. Example: with 1000 and 2000, step is 100 and the
                  // scores are 1050, 1150 ... 1950.
                  float step = (threshold1 - threshold0) / 10.0F;

                  for(int i = 0; i <= 9; ++i) {
                     float score = 0.5F * step + (threshold0 + i * step);
                     if(!(score < this.timeLimit)) {
                        break;
                     }

                     this.resultList.push((new ScoreLabel()).init(this, this.trackView.getContent(), 0, coinLayout, (int)score, 5));
                  }

                  // The top band has five labels worth 5, at the midpoints of fifths up to
                  // threshold2. Example: with 2000 and 2500, the scores are 2050, 2150 ... 2450.
                  float topStep = (threshold2 - threshold1) / 5.0F;

                  for(int i = 0; i <= 4; ++i) {
                     float score = 0.5F * topStep + (threshold1 + i * topStep);
                     if(!(score < this.timeLimit)) {
                        break;
                     }

                     this.resultList.push((new ScoreLabel()).init(this, this.trackView.getContent(), 0, coinLayout, (int)score, 5));
                  }

                  if(showBonus) {
                     this.bonusMarker = (new StatusBalloon()).init(this, this.trackView.getContent(), 0, this.getLayout().findDescendant(1500, false));
                  }
               } else {
                  // keep the entries that are reused so the release loop below skips them
                  this.actionQueue.setUnordered(true);
                  if(this.bonusMarker != null) {
                     this.actionQueue.removeAllMatching(this.bonusMarker);
                  }

                  SpriteIterator headerIt = this.riderSprites.iterator();

                  while(headerIt.hasNext()) {
                     DivisionHeader header = headerIt.next();
                     this.actionQueue.removeAllMatching(header);
                  }

                  // Old racers are matched to new results by linear search on userId. A match gets
                  // the new result and stays out of the release loop; a result with no match gets
                  // a fresh racer.
                  BalloonEntity[] oldRacers = this.entrantList.toArray();
                  this.entrantList.clear();
                  RaceResultIterator resultIt = results.iterator();

                  while(resultIt.hasNext()) {
                     ProfileAvatar result = resultIt.next();
                     int index = 0;
                     BalloonEntity racer;

                     do {
                        if(index >= ArrayUtil.length(oldRacers)) {
                           racer = null;
                           break;
                        }

                        racer = oldRacers[index];
                        ++index;
                     } while(racer.race.userId.compareTo(result.userId) != 0);

                     if(racer != null) {
                        racer.setRaceInfo(result);
                        this.entrantList.push(racer);
                        this.actionQueue.removeAllMatching(racer);
                     } else {
                        BalloonEntity newRacer = this.createRacer(result);
                        this.entrantList.push(newRacer);
                        addedRacers.push(newRacer);
                     }
                  }
               }

               // On first load the queue is already empty. On reload, only rows not taken out
               // above are released here, such as racers whose user has left the results.
               while(!this.actionQueue.isEmpty()) {
                  this.actionQueue.pop().pop();
               }

               // merge division headers and racers ordered by score
               int racerIndex = 0;
               int headerIndex = 0;
               DivisionHeader header = this.riderSprites.first();
               BalloonEntity racer = this.entrantList.first();

               while(true) {
                  if(header == null) {
                     if(racer == null) {
                        break;
                     }

                     this.actionQueue.push(racer);
                     ++racerIndex;
                     racer = this.entrantList.get(racerIndex);
                  } else {
                     if(racer == null) {
                        this.actionQueue.push(header);
                        ++headerIndex;
                        header = this.riderSprites.get(headerIndex);
                        continue;
                     }

                     if(header.slot < racer.slot) {
                        this.actionQueue.push(header);
                        ++headerIndex;
                        header = this.riderSprites.get(headerIndex);
                        continue;
                     }

                     this.actionQueue.push(racer);
                     ++racerIndex;
                     racer = this.entrantList.get(racerIndex);
                  }
               }

               // Row 0 is left free for the bonus marker when there is one. Every merged entry
               // then takes the next whole row, animated only on later loads.
               float row = 0.0F;
               if(this.bonusMarker != null) {
                  row = 0.0F + 1.0F;
               }

               TileIterator slotIt = this.actionQueue.iterator();

               while(slotIt.hasNext()) {
                  slotIt.next().move(row, firstLoad);
                  row += 1.0F;
               }

               if(this.bonusMarker != null) {
                  SpriteIterator headerIt = this.riderSprites.iterator();

                  while(headerIt.hasNext()) {
                     headerIt.next().updateLayout();
                  }

                  // The bonus marker joins the queue only after the rows are numbered, so it is
                  // not moved by the loop above.
                  this.actionQueue.push(this.bonusMarker);
               }

               // place the score labels between the rows they fall between
               ScoreLabel label = this.resultList.get(0);
               LadderRow slot = this.actionQueue.get(0);
               ScoreLabelStack pending = (new ScoreLabelStack()).self();
               boolean firstGroup = true;
               int slotIndex = 1;
               int labelIndex = 1;

               while(slot != null && label != null) {
                  // Rows with slot 0 are skipped and never collect labels.
                  if(slot.slot == 0.0F) {
                     slot = this.actionQueue.get(slotIndex);
                     ++slotIndex;
                     continue;
                  }

                  while(label != null && label.slot < slot.slot) {
                     pending.push(label);
                     label = this.resultList.get(labelIndex);
                     ++labelIndex;
                  }

                  if(!pending.isEmpty()) {
                     // The first group above a row is spread one label per row, ending half a row
                     // above it. Example: three labels above a row at offset 4 land at 1.5, 2.5
                     // and 3.5.
                     if(firstGroup) {
                        int count = pending.size();
                        float rowPos = slot.offset - (count - 0.5F);
                        ActorIterator labelIt = pending.iterator();

                        while(labelIt.hasNext()) {
                           ScoreLabel current = labelIt.next();
                           current.setRow(rowPos);
                           rowPos += 1.0F;
                           current.setBonus(0);
                           current.setPaused(false);
                        }

                        pending.clear();
                        firstGroup = false;
                     } else {
                        // Every later group is stacked half a row above its row with only the
                        // first label shown. That label's bonus adds up the baseScore of each
                        // hidden label after it. Example: three labels with baseScore 5, 5 and 10
                        // show one label with bonus 15.
                        float rowPos = slot.offset - 0.5F;
                        ScoreLabel shown = null;
                        ActorIterator labelIt = pending.iterator();

                        while(labelIt.hasNext()) {
                           ScoreLabel current = labelIt.next();
                           current.setRow(rowPos);
                           current.setBonus(0);
                           if(shown == null) {
                              current.setPaused(false);
                              shown = current;
                              continue;
                           }

                           shown.setBonus(shown.bonus + current.baseScore);
                           current.setPaused(true);
                        }

                        pending.clear();
                     }
                  }

                  slot = this.actionQueue.get(slotIndex);
                  ++slotIndex;
               }

               // Labels past the last row are left as they were, because the loop stops when the
               // queue runs out.
               this.updateBounds();
               // On first load the camera is centred on the player and the landing starts, unless
               // the player's slot equals timeLimit. On any other load the camera is only
               // recentred if a finish was flagged before init.
               if(firstLoad && this.playerRacer != null && this.timeLimit != this.playerRacer.slot) {
                  this.updateCamera();
                  this.playerRacer.onLanding();
               } else if(this.raceStarted) {
                  this.updateCamera();
               }

               this.raceStarted = false;
               RaceLayer.finished = false;
               return true;
            }

            loaded = false;
         }
      } else {
         loaded = false;
      }

      return loaded;
   }

   /**
    * Unlike setRaceInfo, this destroys the rows and labels rather than popping them. finishing
    * makes updateBounds shrink the content to the view size before the single placeholder row from
    * template 1120 is queued. It always returns false.
    */
   public final boolean resetRace() {
      this.setTrack(TrackManager.getTrack(GarageStats.getTrackName()));
      this.finishing = true;

      while(!this.actionQueue.isEmpty()) {
         this.actionQueue.pop().destroy();
      }

      this.riderSprites.clear();
      this.entrantList.clear();

      while(!this.resultList.isEmpty()) {
         this.resultList.pop().destroy();
      }

      this.updateBounds();
      this.actionQueue.push((new PlayerBalloon()).initPlayer(this, this.trackView.getContent(), 0, this.getLayout().findDescendant(1120, false)));
      return false;
   }

   /**
    * Sets the scroll fraction so the player's centre sits mid-view. Example: centre 900, view
    * height 600 and content height 2100 give (900 - 300) / (2100 - 600) = 0.4.
    */
   public final int updateCamera() {
      if(this.playerRacer != null) {
         float ratio = (this.playerRacer.getCenterY() - this.getHeight() * 0.5F) / (this.trackView.getContentHeight() - this.getHeight());
         this.trackView.setScrollFraction(ratio);
      }

      return 0;
   }

   public final float getCameraX() {
      // Returns the scroll view's height, or 0 before init has created the view.
      return this.trackView != null?this.trackView.getHeight():0.0F;
   }

   public final float getMaxScroll() {
      return this.trackView != null?this.trackView.getContentHeight():0.0F;
   }

   public final float getViewHeight() {
      // Returns the current scroll fraction, or 0 before init.
      return this.trackView != null?this.trackView.getScrollFraction():0.0F;
   }

   public final int markStarted() {
      this.running = true;
      return 0;
   }

   /**
    * True only after markStarted, and only while the player racer, if any, is not animating.
    */
   public final boolean isRunning() {
      boolean result = true;
      if(!this.running) {
         result = false;
      } else if(this.playerRacer != null && this.playerRacer.isAnimating()) {
         result = false;
      }

      return result;
   }

   /**
    * Picks the two consecutive tiles that cover the view and draws them at tileY, one tile height
    * apart. Example: tile height 1437, scrollY 2000 and scrollPhase 0.5 give tileY 718.5 - 563 =
    * 155.5 and index 1. With a 600-high view this falls in the middle case, so tiles 0 and 1 are
    * drawn at -1281.5 and 155.5.
    */
   public final int updateTiles() {
      UiNode laneNode = this.getLayout().findDescendant(1040, true);
      float scrollY = this.trackView.getScrollY();
      float tileHeight = this.leftMarker.getHeight();
      float centerX = this.getWidth() / 2.0F;
      float tileY = this.scrollPhase * tileHeight - scrollY % tileHeight;
      float left = centerX - laneNode.getWidth();
      float right = laneNode.getWidth() + centerX + this.laneOffset;
      float width = this.getWidth();
      float scale = laneNode.getScaleX();
      int index = (int)(scrollY / tileHeight);
      // The previous pair is hidden first, so a tile that is no longer chosen does not stay drawn.
      if(this.topTile != null) {
         this.topTile.hide();
      }

      if(this.bottomTile != null) {
         this.bottomTile.hide();
      }

      RoadLine upper;
      RoadLine lower;
      if(tileY >= this.getHeight()) {
         upper = this.getTile(index - 2);
         lower = this.getTile(index - 1);
         this.leftMarker.setSource(upper.label);
         this.rightMarker.setSource(lower.label);
         this.leftMarker.setPosition(centerX, tileY - 2.0F * tileHeight);
         this.rightMarker.setPosition(centerX, tileY - tileHeight);
         upper.draw(tileY - 2.0F * tileHeight, tileHeight, 0.0F, left, right, width, scale);
         lower.draw(tileY - tileHeight, tileHeight, 0.0F, left, right, width, scale);
         this.topTile = upper;
         this.bottomTile = lower;
      } else if(tileY < 0.0F) {
         upper = this.getTile(index);
         lower = this.getTile(index + 1);
         this.leftMarker.setSource(upper.label);
         this.rightMarker.setSource(lower.label);
         this.leftMarker.setPosition(centerX, tileY);
         this.rightMarker.setPosition(centerX, tileY + tileHeight);
         upper.draw(tileY, tileHeight, 0.0F, left, right, width, scale);
         lower.draw(tileY + tileHeight, tileHeight, 0.0F, left, right, width, scale);
         this.topTile = upper;
         this.bottomTile = lower;
      } else {
         upper = this.getTile(index - 1);
         lower = this.getTile(index);
         this.leftMarker.setSource(upper.label);
         this.rightMarker.setSource(lower.label);
         this.leftMarker.setPosition(centerX, tileY - tileHeight);
         this.rightMarker.setPosition(centerX, tileY);
         upper.draw(tileY - tileHeight, tileHeight, 0.0F, left, right, width, scale);
         lower.draw(tileY, tileHeight, 0.0F, left, right, width, scale);
         this.topTile = upper;
         this.bottomTile = lower;
      }

      return 0;
   }

   /**
    * Drops the last tile in slots and obtains a new one at the front, shifting the window without
    * changing minIndex or maxIndex.
    */
   public final int advanceTiles() {
      RoadLine tile = this.slots.removeLast();
      tile.release();
      RoadLine.obtain(this, true);
      return 0;
   }

   /**
    * The bias of -0.99999 makes the tile index round down for negative offsets. Example: an offset
    * of -100 with height 1437 gives index -1, not 0. Tiles of style 0, or below index -3, return
    * -laneOffset. Other tiles follow a full cosine across the tile, going from -laneOffset at its
    * start to +laneOffset at its middle. Because getTileType goes through getTile, this call can
    * grow the tile window.
    */
   public final float getLaneOffset(float y) {
      float tileHeight = this.leftMarker.getHeight();
      float offset = y - this.scrollPhase * tileHeight;
      int index;
      if(offset < 0.0F) {
         index = (int)(offset / tileHeight - 0.99999F);
      } else {
         index = (int)(offset / tileHeight);
      }

      return index < -3?-this.laneOffset:(this.getTileType(index) == 0?-this.laneOffset:-(float)Math.cos(offset % tileHeight / tileHeight * 360.0F * ArrayUtil.DEG_TO_RAD) * this.laneOffset);
   }

   public final int createLaneMarkers() {
      UiNode markerNode = this.getLayout().findDescendant(1010, true);
      this.leftMarker = FittedLabel.create(this, 0, markerNode, "", 16777215, 0.5F, 0.0F, 1.0F, 1.0F, true);
      this.rightMarker = FittedLabel.create(this, 0, markerNode, "", 16777215, 0.5F, 0.0F, 1.0F, 1.0F, true);
      // A Z order of -10 keeps both tile labels behind the ladder rows.
      this.leftMarker.setZOrder(-10);
      this.rightMarker.setZOrder(-10);
      return 0;
   }

   /**
    * At template size, laneOffset is 81 and rowHeight is 160. On a 640-wide layer the markers then
    * sit at 317, 401 and 485.
    */
   public final int layoutMarkers() {
      this.laneOffset = this.getLayout().findDescendant(1020, true).getWidth() / 2.0F;
      UiNode markerNode = this.getLayout().findDescendant(1030, true);
      float center = this.getWidth() / 2.0F + this.laneOffset;
      this.markerLeft = center - markerNode.getWidth();
      this.markerCenter = center;
      this.markerRight = markerNode.getWidth() + center;
      this.rowHeight = this.getLayout().findDescendant(1100, true).getHeight() * 2.0F;
      return 0;
   }

   @Override
   public final int tick(float delta) {
      if(this.running) {
         // scrollPhase wraps past 1 by subtracting 1, not by resetting to 0. Example: 0.9 plus
         // half of 0.4 gives 1.1, which becomes 0.1, and the tiles advance once.
         this.scrollPhase += 0.5F * delta;
         if(this.scrollPhase > 1.0F) {
            this.scrollPhase -= 1.0F;
            this.advanceTiles();
         }
      }

      // The base tick runs before the camera follows the animating player, and the tiles are
      // redrawn after both.
      super.tick(delta);
      if(this.playerRacer != null && this.playerRacer.isAnimating() && this.playerRacer.active) {
         this.updateCamera();
      }

      this.updateTiles();
      float scrollY = this.trackView.getScrollY();
      if(scrollY != this.lastWidth) {
         this.lastWidth = scrollY;
         TileIterator slotIt = this.actionQueue.iterator();

         while(slotIt.hasNext()) {
            slotIt.next().updateVisibility();
         }

         ActorIterator labelIt = this.resultList.iterator();

         while(labelIt.hasNext()) {
            labelIt.next().updateVisibility();
         }
      }

      return 0;
   }

   @Override
   public final int dispose() {
      // Only the queued rows are destroyed here; the layer then leaves the shared registry.
      while(!this.actionQueue.isEmpty()) {
         this.actionQueue.pop().destroy();
      }

      layerRegistry.removeAllMatching(this);
      return 0;
   }

   /**
    * Example: 10 queued rows with rowHeight 160 give a content height of (10 + 1) * 160 = 1760.
    * While finishing, the content is just the view size.
    */
   public final int updateBounds() {
      if(this.finishing) {
         this.trackView.setContentWidth(this.getWidth());
         this.trackView.setContentHeight(this.getHeight());
      } else {
         this.trackView.setContentWidth(this.getWidth());
         this.trackView.setContentHeight((this.actionQueue.size() + 1) * this.rowHeight);
      }

      return 0;
   }

   public final int getTileType(int index) {
      return this.getTile(index).style;
   }

   @Override
   public final int relayout() {
      UiNode markerNode = this.getLayout().findDescendant(1010, true);
      this.leftMarker.setSize(markerNode.getWidth(), markerNode.getHeight());
      this.rightMarker.setSize(markerNode.getWidth(), markerNode.getHeight());
      this.trackView.setSize(this.getWidth(), this.getHeight());
      this.layoutMarkers();
      this.updateBounds();
      this.updateTiles();
      return 0;
   }

   /**
    * Returns the first queued row whose position, truncated to int, equals position, or null if
    * none matches.
    */
   public final LadderRow findSegment(int position) {
      TileIterator slotIt = this.actionQueue.iterator();

      while(slotIt.hasNext()) {
         LadderRow slot = slotIt.next();
         if((int)slot.position == position) {
            return slot;
         }
      }

      return null;
   }

   /**
    * The limit is truncated to int. It is saved together with raceInfo.startTime only while the
    * layer is active, so raceInfo must be set by then, and setRaceInfo restores the pair later.
    */
   public final int setTimeLimit(float limit) {
      this.timeLimit = (int)limit;
      if(this.isActive()) {
         AccountManager.setItem(25, this.raceInfo.startTime, true);
         AccountManager.setItem(26, this.timeLimit, true);
      }

      return 0;
   }

   public final int setScroll(float fraction) {
      // This is a no-op before init has created the scroll view.
      if(this.trackView != null) {
         this.trackView.setScrollFraction(fraction);
      }

      return 0;
   }
}

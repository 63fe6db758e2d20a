/*
 * Shows one racer's profile and stats for a chosen result. show() looks the racer up, refetching
 * when needed, and builds the widget tree. It then fills in the name, time and car preview, and
 * either fills the stats at once or leaves a spinner that onTick replaces through populateStats
 * when the fetch ends. Widgets are created with numeric ids and found again only by those ids. The
 * closing flag lets starting a race or leaving for the menu happen at most once between them.
 */
package com.solvelix.racetime;

class RaceResultScreen extends TextLabelFactory {
   /**
    * Holds the result passed to show; the race action reuses it as the saved race and as the race
    * to start.
    */
   ProfileAvatar result =null;
   /**
    * Holds the racer record for result.userId, cached or freshly fetched; populateStats reads
    * every stat from its item values, so show must set it first.
    */
   Racer pattern =null;
   /**
    * Stays true while show's refetch is outstanding; onTick clears it and fills the stats once the
    * record has no pending request.
    */
   boolean freshRecord =false;
   /**
    * Becomes true once the screen starts a race or leaves for the menu; after that, ticks, race
    * input and navigation do nothing more.
    */
   boolean closing =false;
   /**
    * Builds the node tree on a 640 by 960 canvas and gives each widget a numeric id. show, onTick
    * and populateStats find widgets only through these ids, so any id changed here must change in
    * those lookups too.
    */
   public final int buildLayout() {
      UiNode root =getRoot();
      //-- bg
      UiNode.createColorPanel(root,0.0f,0.0f,640.0f,960.0f,0,10,0x61AA);
      UiNode holder =UiNode.createPlain(root,0.0f,0.0f,640.0f,960.0f,62,11);
         //-- racer info
         UiNode lInfo =UiNode.createPlain(holder,0.0f,70.0f,620.0f,150.0f,248,100);
         TextLabelFactory.createTitledLabel(lInfo,8.0f,5.0f,148.0f,148.0f,0,102,"","","","");
         UiNode.createTextLabel(lInfo,0.0f,0.0f,609.0f,156.0f,0,103,"photo_holder_blue",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
         UiNode.createSprite(lInfo,164.0f,14.0f,400.0f,56.0f,0,105,"","hdr",58.0f,0x00FFFFFF,0,1,false);
         UiNode.createSprite(lInfo,164.0f,86.0f,130.0f,45.0f,0,106,"00.00","hdr",45.0f,0x00FFFFFF,0,1,false);
         // Ids 107 and 108 start disabled; show turns them on when the last racer name differs,
         // putting the name in 107 and the time in 108.
         UiNode.createSprite(lInfo,164.0f,75.0f,400.0f,30.0f,0,107,"","hdr",30.0f,0x00FFFFFF,0,1,false).setEnabled(false);
         UiNode.createSprite(lInfo,164.0f,108.0f,130.0f,45.0f,0,108,"","hdr",42.0f,0x00FFFFFF,0,1,false).setEnabled(false);
         // Car preview, id 104, pivoted on its centre and disabled until show finds the racer's
         // car.
         TextLabelFactory.createLabel(lInfo,480.0f,75.0f,80.0f,80.0f,0,104,"").setPivot(0.5f,0.5f).setEnabled(false);
         //-- level info
         UiNode lLevel =UiNode.createPlain(holder,0.0f,248.0f,540.0f,125.0f,120,110).setEnabled(false);
         UiNode.createSprite(lLevel,0.0f,0.0f,540.0f,32.0f,24,112,"Level","hdr",32.0f,0x00FFFFFF,0,0,false);
         UiNode gEmpty =UiNode.createImageNode(lLevel,0.0f,40.0f,540.0f,10.0f,24,113,"level_meter",0,0.5f,0.5f,1.0f,1.0f,0x00FFFFFF);
         UiNode.createImageNode(gEmpty,0.0f,0.0f,540.0f,10.0f,24,114,"level_meter_fill",0,0.5f,0.5f,1.0f,1.0f,0x00FFFFFF);
         UiNode.createSprite(lLevel,0.0f,60.0f,540.0f,24.0f,24,115,"0/0 XP","txt",24.0f,0x0000B4FF,0,0,false);
         UiNode.createSprite(lLevel,0.0f,95.0f,540.0f,20.0f,24,116,"0 XP","txt",22.0f,0x00FFFFFF,0,0,false);
         //-- trophies
         UiNode gTrophies =UiNode.createPlain(holder,0.0f,332.0f,534.0f,266.0f,120,200).setEnabled(false);
            UiNode gGoldTrophy =UiNode.createTextLabel(gTrophies,-180.0f,34.0f,112.0f,112.0f,24,201,"trophy_gold",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gGoldTrophy,-4.0f,-7.0f,112.0f,24.0f,30,201,"","hdr",24.0f,0x00000000,0,0,false);
            UiNode gGoldRibbon2 =UiNode.createTextLabel(gGoldTrophy,0.0f,-10.0f,130.0f,35.0f,28,204,"trophy_ribbon",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gGoldRibbon2,-1.0f,0.0f,130.0f,27.0f,26,204,"CHAMPION","hdr",17.0f,0x00FFFFFF,0,0,false);

            UiNode gSilverTrophy =UiNode.createTextLabel(gTrophies,0.0f,34.0f,112.0f,112.0f,24,202,"trophy_silver",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gSilverTrophy,-4.0f,-7.0f,112.0f,24.0f,30,202,"","hdr",24.0f,0x00000000,0,0,false);
            UiNode gSilverRibbon2 =UiNode.createTextLabel(gSilverTrophy,0.0f,-10.0f,130.0f,35.0f,28,205,"trophy_ribbon",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gSilverRibbon2,-1.0f,0.0f,130.0f,27.0f,26,205,"CHAMPION","hdr",17.0f,0x00FFFFFF,0,0,false);

            UiNode gBronzeTrophy =UiNode.createTextLabel(gTrophies,180.0f,34.0f,112.0f,112.0f,24,203,"trophy_bronze",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gBronzeTrophy,-4.0f,-7.0f,112.0f,24.0f,30,203,"","hdr",24.0f,0x00000000,0,0,false);
            UiNode gBronzeRibbon2 =UiNode.createTextLabel(gBronzeTrophy,0.0f,-10.0f,130.0f,35.0f,28,206,"trophy_ribbon",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gBronzeRibbon2,-1.0f,0.0f,130.0f,27.0f,26,206,"CHAMPION","hdr",17.0f,0x00FFFFFF,0,0,false);

            UiNode gGoldRibbon =UiNode.createTextLabel(gTrophies,-180.0f,146.0f,112.0f,112.0f,24,210,"ribbon_gold",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gGoldRibbon,-1.0f,28.0f,112.0f,15.0f,28,210,"MASTER","hdr",17.0f,0x007D5407,0,0,false);
            UiNode.createSprite(gGoldRibbon,-4.0f,-8.0f,112.0f,24.0f,30,220,"","hdr",24.0f,0x00000000,0,0,false);

            UiNode gSilverRibbon =UiNode.createTextLabel(gTrophies,0.0f,146.0f,112.0f,112.0f,24,211,"ribbon_silver",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gSilverRibbon,-1.0f,28.0f,112.0f,15.0f,28,211,"PRO","hdr",17.0f,0x00435E6A,0,0,false);
            UiNode.createSprite(gSilverRibbon,-4.0f,-8.0f,112.0f,24.0f,30,221,"","hdr",24.0f,0x00000000,0,0,false);

            UiNode gBronzeRibbon =UiNode.createTextLabel(gTrophies,180.0f,146.0f,112.0f,112.0f,24,212,"ribbon_bronze",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
            UiNode.createSprite(gBronzeRibbon,-1.0f,28.0f,112.0f,15.0f,28,212,"NOVICE","hdr",17.0f,0x00784D0F,0,0,false);
            UiNode.createSprite(gBronzeRibbon,-4.0f,-8.0f,112.0f,24.0f,30,222,"","hdr",24.0f,0x00000000,0,0,false);
         //-- garage info
         UiNode lGarage =UiNode.createPlain(holder,0.0f,603.0f,534.0f,66.0f,120,300).setEnabled(false);
         // Id 115 repeats the level XP label's id; populateStats reaches this one through
         // lGarage.child, which keeps the lookup inside the garage group.
         UiNode.createSprite(lGarage,0.0f,0.0f,534.0f,28.0f,24,115,"Races: 0","txt",26.0f,0x00FFFFFF,0,0,false);
         UiNode.createSprite(lGarage,0.0f,38.0f,534.0f,28.0f,24,301,"Garage: 0/0","txt",26.0f,0x00FFFFFF,0,0,false);
         //-- drawer
         UiNode gCover =UiNode.createColorPanel(root,0.0f,693.0f,640.0f,165.0f,64,400,0x43E6B).setEnabled(false);
            UiNode lDrawer =UiNode.createPlain(gCover,0.0f,0.0f,640.0f,165.0f,126,400);
            // Lays out four history slots from right to left, with x at 495, 341, 187 and 33. Slot
            // q owns ids 401+q (placeholder ribbon), 410+q (trophy), 420+q (ribbon) and 430+q
            // (date). Their children share ids 440 to 443 across slots, so they are reached
            // through each slot's own node.
            for (int q=0,x=495;q<4;++q,x-=154) {
               UiNode slideRibbon =UiNode.createTextLabel(lDrawer,x,20.0f,112.0f,112.0f,0,401+q,"ribbon_gold",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
               // The placeholder stays a 30% black silhouette until populateStats hides it for a
               // filled slot.
               slideRibbon.setColor(0x000000).setAlpha(0.3f);
               UiNode slide =UiNode.createTextLabel(lDrawer,x,12.0f,112.0f,112.0f,0,410+q,"",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f).setEnabled(false);
                  UiNode slideCaption =UiNode.createTextLabel(slide,0.0f,-10.0f,130.0f,35.0f,28,440,"trophy_ribbon",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f);
                  UiNode.createSprite(slideCaption,-1.0f,0.0f,130.0f,27.0f,26,440,"CHAMPION","hdr",17.0f,0x00FFFFFF,0,0,false);
                  UiNode.createSprite(slide,-4.0f,-34.0f,112.0f,24.0f,28,441,"","hdr",24.0f,0x00FFFFFF,0,0,false);
               UiNode slideRibbon2 =UiNode.createTextLabel(lDrawer,x,30.0f,112.0f,112.0f,0,420+q,"",0xFFFFFFFF,0.0f,0.0f,1.0f,1.0f).setEnabled(false);
                  UiNode.createSprite(slideRibbon2,-1.0f,28.0f,112.0f,15.0f,28,442,"","hdr",17.0f,0x00FFFFFF,0,0,false);
                  UiNode.createSprite(slideRibbon2,-1.0f,-16.0f,112.0f,24.0f,28,443,"","hdr",24.0f,0x00FFFFFF,0,0,false);
               UiNode.createSprite(lDrawer,x,10.0f,112.0f,26.0f,0,430+q,"","hdr",26.0f,0x0000B4FF,0,0,false).setEnabled(false);
            }
         //-- race button
         UiNode.createSprite(UiNode.createDualLabel(root,0.0f,-1.0f,640.0f,100.0f,324,600,"button_play","click",false,0.0f,true).setLayer(10),0.0f,3.0f,320.0f,100.0f,30,600,"RACE","hdr",50.0f,0xFFFFFF,0,0,false);
      //-- loading indicator
      UiNode.createTextLabel(holder,0.0f,70.0f,64.0f,64.0f,126,701,"spinner2",0xFFFFFFFF,0.5f,0.5f,1.0f,1.0f);
      //-- header
      UiNode.createDualLabel(root,0.0f,0.0f,80.0f,80.0f,746,20,"button_back_header","click",false,0.3300f,false).setPivot(0.5f,0.5f);
      reveal(0.0f);
      return 0;
   }
   @Override
   public final int onTick(float elapsed) {
      if (!closing) {
         // Polls the refetched record. The first tick after its pendingRequest becomes null fills
         // the stats, and clearing the flag first keeps this to one time.
         if (freshRecord && null==pattern.pendingRequest) {
            freshRecord =false;
            populateStats();
         }
         // While the preview is shown, its parts shift by speed times elapsed times -5; for
         // example, speed 2 and elapsed 0.016 shift them by -0.16.
         CarView preview =getLabel(104,true);
         if (preview.isShown())
            preview.shiftParts((preview.getSpeed()*elapsed)*-5.0f,0.0f);
      }
      return 0;
   }
   @Override
   public final int onEvent(int id,EventData reference, EventData property) {
      // Race button 600 saves the result as the menu's saved race, starts a race from it and sets
      // closing, so later presses start nothing. Back button 20 goes through goToMenu's own guard.
      if (id==600 && !closing) {
         MenuScreen.setSavedRace(result);
         new RaceStartScreen().startRace(result);
         closing =true;
      }
      else if (id==20) {
         goToMenu();
      }
      return 0;
   }
   /**
    * Call this before any tick or event. It resolves the racer, builds the layout and fills the
    * header, then either populates the stats now or spins until onTick sees the refetch end.
    */
   public final RaceResultScreen show(ProfileAvatar resultData) {
      super.setCaption("stats");
      result =resultData;
      pattern =Racer.findByKey(resultData.userId);
      // refetch the racer when missing, still pending or stale
      if (null==pattern || null!=pattern.pendingRequest || 0!=pattern.lastUpdateTime && (AppUtils.getPlatformCode()-pattern.lastUpdateTime)>60) {
         pattern =Racer.fetchRacer(resultData.userId);
         freshRecord =true;
      }
      // The layout must exist before the id lookups that follow.
      buildLayout();
      refreshRoot();
      IconBar.refresh();
      IconBar.show(0,false);
      String racerName =GarageStats.getRacerName(resultData);
      String lastRacerName =null;
      getTextLabel(105,true).setText(racerName);
      getTitledLabel(102,true).setHidden(false);
      getTitledLabel(102,true).setProfile(resultData.userId,resultData.fbId,resultData.fbName,resultData.email,resultData.gender);
      // A nonzero value means a time was recorded; the time shown is 3600000 minus value, so a
      // value of 3540000 formats as 60000.
      if (0!=resultData.value) {
         lastRacerName =GarageStats.getRacerLastName(resultData);
         // An empty last name, or one equal to the racer name, keeps the time in the large slot
         // 106. Otherwise 106 is hidden and the time moves to 108, with the last name in 107.
         if (0==lastRacerName.length() || 0==lastRacerName.compareTo(racerName)) {
            getTextLabel(106,true).setText(AppUtils.formatLapTime(3600000-resultData.value,false));
         }
         else {
            getTextLabel(106,true).setVisible(false);
            getTextLabel(108,true).setVisible(true);
            getTextLabel(108,true).setText(AppUtils.formatLapTime(3600000-resultData.value,false));
            getTextLabel(107,true).setVisible(true);
            getTextLabel(107,true).setText(lastRacerName);
         }
         // Looks the car up by result.count. When it is found, the preview is rotated -90, given
         // flames and thrust, pre-shifted by one speed step and shown; otherwise the race button
         // is hidden.
         CarData racerCar = CarRegistry.findCarById(resultData.count,true);
         if (null!=racerCar) {
            CarView preview =getLabel(104,true);
            preview.setCar(racerCar);
            preview.setRotation(-90.0f);
            preview.startFlames();
            preview.setThrusting(true);
            preview.shiftParts(-preview.getSpeed(),0.0f);
            preview.setVisible(true);
         }
         else
            getButton(600,true).setVisible(false);
      }
      else {
         // With no recorded time, placeholder text is shown and the race button is hidden.
         getTextLabel(106,true).setText("No time yet");
         getButton(600,true).setVisible(false);
      }
      // Spinner 701 turns while the refetch runs; populateStats hides it later.
      if (freshRecord) {
         getWidget(701,true).setVisible(true);
         RotateTween.start(getWidget(701,true),1.0f,-1);
      }
      else populateStats();
      Listeners.register(this);
      setActive(true);
      return this;
   }
   @Override
   public final boolean matchesTag(String key) {
      boolean result =false;
      if (!closing)
         if (0==key.compareTo("r") || 0==key.compareTo("R") || 0==key.compareTo(" ") || 0==key.compareTo("enter")) {
            onEvent(600,null,null);
            result =true;
         }
      return result;
   }
   @Override
   public final boolean isSelectable() {
      goToMenu();
      return true;
   }
   /**
    * Fills the level, trophy, garage and history widgets from pattern's item values and shows
    * their groups; call it only after pattern is set and any refetch has finished.
    */
   public final int populateStats() {
      int q;
      int xpVal;
      int xpLevel;
      int xpStep;
      int xpInLevel;
      getWidget(701,true).setVisible(false);
      Entity lLevel =getGroup(110,true);
      lLevel.setVisible(true);
      // Item 1 is total XP; xpInLevel is the XP above the level's start, and xpStep is the XP the
      // level spans.
      xpVal =pattern.getItemValue(1);
      xpLevel = GarageStats.levelForXp(xpVal);
      xpStep = GarageStats.xpStepForLevel(xpLevel);
      GarageStats.xpForLevel(xpLevel);
      xpInLevel = xpVal - GarageStats.xpForLevelStart(xpLevel);
      ProgressBar levelProgress =lLevel.childAt(113,true).childAt(114,true);
      UiNode lAux =levelProgress.getNode();
      // Casting to float before dividing avoids integer truncation: 250 of 1000 XP on a 540-wide
      // meter gives 0.25 * 540 = 135.
      levelProgress.setProgress((float)xpInLevel/xpStep*lAux.getWidth());
      levelProgress.setStretch(0.5f,0.5f,lAux.getScaleX(),lAux.getScaleY());
      getTextLabel(115,true).setText(AppUtils.formatThousands(xpInLevel)+"/"+AppUtils.formatThousands(xpStep)+" XP");
      getTextLabel(116,true).setText(AppUtils.formatThousands(xpVal)+" XP");
      lLevel.child(112,true).setText("Level "+String.valueOf(xpLevel));
      Entity gTrophies =getGroup(200,true);
      gTrophies.setVisible(true);
      // Items 14 to 19 feed the gold, silver and bronze trophy counters (201 to 203) and ribbon
      // counters (220 to 222); a zero count leaves the empty text set in buildLayout.
      if (0!=pattern.getItemValue(14))
         gTrophies.child(201,true).setText("x"+AppUtils.formatThousands(pattern.getItemValue(14)));
      if (0!=pattern.getItemValue(15))
         gTrophies.child(202,true).setText("x"+AppUtils.formatThousands(pattern.getItemValue(15)));
      if (0!=pattern.getItemValue(16))
         gTrophies.child(203,true).setText("x"+AppUtils.formatThousands(pattern.getItemValue(16)));
      if (0!=pattern.getItemValue(17))
         gTrophies.child(220,true).setText("x"+AppUtils.formatThousands(pattern.getItemValue(17)));
      if (0!=pattern.getItemValue(18))
         gTrophies.child(221,true).setText("x"+AppUtils.formatThousands(pattern.getItemValue(18)));
      if (0!=pattern.getItemValue(19))
         gTrophies.child(222,true).setText("x"+AppUtils.formatThousands(pattern.getItemValue(19)));
      Entity lGarage =getGroup(300,true);
      lGarage.setVisible(true);
      // Item 3 is the race count; the garage line shows available cars over all cars in
      // CarSetRegistry.
      lGarage.child(115,false).setText("Races: "+String.valueOf(pattern.getItemValue(3)));
      lGarage.child(301,false).setText("Garage: "+String.valueOf(GarageStats.countAvailableCars(pattern))+"/"+String.valueOf(CarSetRegistry.countCars()));
      Entity aux =getList(400,true);
      // Slots fill from item 27+q (time), 31+q (rank) and 35+q (part). The first zero time stops
      // the loop, so the slots after it keep their placeholder.
      for (q=0;q<4;++q) {
         if (0!=pattern.getItemValue(27+q)) {
            int time =pattern.getItemValue(27+q);
            int rank =pattern.getItemValue(31+q);
            int part =pattern.getItemValue(35+q);
            aux.findImage(401+q,true).setVisible(false);
            UiLabel ref =aux.findLabel(430+q,true);
            ref.setVisible(true);
            ref.setText(AppUtils.formatDate(time,false,false));
            // Parts 0, 1 and 2 use the trophy slide in gold, silver and bronze with an ordinal
            // rank; part 3 takes the gold ribbon, part 4 the silver, and any other part the
            // bronze.
            if (part<3) {
               FittedLabel ref2 =aux.findImage(410+q,true);
               ref2.setVisible(true);
               if (0==part)
                  ref2.setText("trophy_gold");
               else if (1==part)
                  ref2.setText("trophy_silver");
               else ref2.setText("trophy_bronze");
               ref2.child(441,true).setText(AppUtils.formatThousands(rank)+AppUtils.formatOrdinal(rank,false));
            }
            else {
               FittedLabel ref2 =aux.findImage(420+q,true);
               ref2.setVisible(true);
               if (3==part) {
                  ref2.setText("ribbon_gold");
                  ref2.child(442,true).setText("MASTER");
                  ref2.child(442,true).setTint(0x7D5407);
               }
               else if (4==part) {
                  ref2.setText("ribbon_silver");
                  ref2.child(442,true).setText("PRO");
                  ref2.child(442,true).setTint(0x435E6A);
               }
               else {
                  ref2.setText("ribbon_bronze");
                  ref2.child(442,true).setText("NOVICE");
                  ref2.child(442,true).setTint(0x784D0F);
               }
               // Ranks under 10,000,000 get an ordinal suffix and ranks under 1,000,000,000 plain
               // thousands formatting. Larger ranks are scaled to millions with one decimal and an
               // m, so 1,500,000,000 becomes 1500 before formatting.
               if (rank< 10000000)
                  ref2.child(443,true).setText(AppUtils.formatThousands(rank)+AppUtils.formatOrdinal(rank,false));
               else if (rank < 1000000000)
                  ref2.child(443,true).setText(AppUtils.formatThousands(rank));
               else ref2.child(443,true).setText(AppUtils.formatDecimal(((float)rank)*0.000001f,1)+"m");
            }
         }
         else break;
      }
      aux.setVisible(true);
      return 0;
   }
   /**
    * Starts the menu screen at most once; the closing check stops repeated back presses or selects
    * from starting it again.
    */
   public final int goToMenu() {
      if (!closing) {
         new MenuScreen().start(false);
         closing =true;
      }
      return 0;
   }
}

/*
 * Runs a free-gift screen. start builds the layout, registers the screen and subscribes to result
 * 1011. Opening the gift with 30 or 50 shows the spinner, starts a sound tween and begins a timed
 * award check. Result 1011 then either spawns that many coins and reveals CONTINUE, or reveals TRY
 * AGAIN LATER. onTick tints the gift once its view loads and advances the coins; after close
 * starts the exit animation, a later tick disposes the icon bar and removes the screen. The ids
 * given to the create calls in buildLayout are the same numbers onEvent, findButton and getChild
 * use.
 */
package com.solvelix.racetime;

class GiftScreen extends TitledLabelFactory {
  /**
   * Set in start. It is cleared after logging event 1017 on the first tick where the content is
   * not finished. close logs 1018 only once this has been cleared.
   */
  boolean active;
  AnimatedSprite giftView;
  /**
   * Set once by close. After that, onEvent and matchesTag ignore input and onTick only waits to
   * tear the screen down.
   */
  boolean closing;
  /**
   * Makes the random tint run only once, on the first tick after giftView has loaded.
   */
  boolean colorsSet;
  CoinStack coinList;
  /**
   * Sound tween started when the gift opens. releaseTween stops it, recycles it and nulls the
   * reference, so later calls do nothing.
   */
  SoundTask tween;
  /**
   * Set when the gift opens. It blocks a second open and switches keyboard handling from button 50
   * to buttons 60 and 70.
   */
  boolean secondStage;

  public final int buildLayout() {
    UiNode root = getRoot();

    UiNode.createColorPanel(root, 0.0F, 0.0F, 640.0F, 960.0F, 0, 10, 25002);
    UiNode.createDualLabel(root, 0.0F, 0.0F, 80.0F, 80.0F, 746, 20, "button_back_header", "click", false, 0.33F, false)
      .setPivot(0.5F, 0.5F);

    UiNode titlePanel = UiNode.createSprite(root, 0.0F, 0.0F, 100.0F, 52.0F, 126, 40, "", "txt", 48.0F, 16777215, 0, 0, false);

    titlePanel.setEnabled(false);
    UiNode.createMultiText(root, 0.0F, -50.0F, 0.5F, 0.5F, 126, 30, "gift_progcolors", "", "idle", "").setEnabled(false);
    UiNode.createDualLabel(root, 0.0F, 0.0F, 319.0F, 320.0F, 126, 30, "", "", false, 0.0F, false);
    // spawnCoins looks up node 100 through getAnchor and attaches the coins to its child 110.
    UiNode giftHolder = UiNode.createPlain(root, 0.0F, -100.0F, 450.0F, 450.0F, 126, 100);

    giftHolder.createChild(0.0F, 0.0F, 30.0F, 30.0F, 30, 110, null);

    UiNode spinner = UiNode.createTextLabel(root, 0.0F, 260.0F, 64.0F, 64.0F, 126, 80, "spinner2", -1, 0.5F, 0.5F, 1.0F, 1.0F);

    spinner.setEnabled(false);

    UiNode body = UiNode.createDualLabel(root, 0.0F, 0.0F, 640.0F, 880.0F, 388, 50, "", "click", false, 0.0F, false);
    UiNode b1 = UiNode.createImageNode(body, 0.0F, -1.0F, 640.0F, 100.0F, 324, 50, "button_play", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
    UiNode.createSprite(b1, 0.0F, 3.0F, 320.0F, 100.0F, 30, 50, "OPEN", "hdr", 46.0F, 16777215, 0, 0, false);

    // The CONTINUE (60) and TRY AGAIN LATER (70) bodies start disabled. onResult or onEvent
    // reveals one of them later.
    UiNode continueBody = UiNode.createDualLabel(root, 0.0F, 0.0F, 640.0F, 880.0F, 388, 60, "", "click", false, 0.0F, false).setEnabled(false);
    UiNode b2 = UiNode.createImageNode(continueBody, 0.0F, -1.0F, 640.0F, 100.0F, 324, 60, "button_play", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
    UiNode.createSprite(b2, 0.0F, 3.0F, 320.0F, 100.0F, 30, 60, "CONTINUE", "hdr", 46.0F, 16777215, 0, 0, false);

    UiNode retryBody = UiNode.createDualLabel(root, 0.0F, 0.0F, 640.0F, 880.0F, 388, 70, "", "click", false, 0.0F, false).setEnabled(false);
    UiNode b3 = UiNode.createImageNode(retryBody, 0.0F, -1.0F, 640.0F, 100.0F, 324, 70, "button_play", 0, 0.5F, 0.5F, 1.0F, 1.0F, 16777215);
    UiNode.createSprite(b3, 0.0F, 3.0F, 320.0F, 100.0F, 30, 70, "TRY AGAIN LATER", "hdr", 38.0F, 16777215, 0, 0, false);

    setBorder(0.0F);
    return 0;
  }

  @Override
  public final int onTick(float dt) {
    int magenta = 14816404;
    int green = 3328269;
    int blue = 1279717;
    int orange = 16745996;
    int lightBlue = 13627903;
    int red = 14816276;
    int slate = 2499627;

    if (this.closing) {
      Entity content = getContent();

      // Teardown runs after close, once the content reports not finished. IconBar is disposed
      // before the screen is removed from ScreenManager.
      if (!content.isFinished(0)) {
        IconBar.dispose();
        finishGift();
      }
    } else {
      if ((this.active) && (!getContent().isFinished(0))) {
        EventLogger.log(1017, null, null, null);

        this.active = false;
      }
      if ((!this.colorsSet) && (this.giftView.isLoaded())) {
        this.colorsSet = true;

        // Random box and ribbon colour pair.
        int roll = (int)Random.nextFloat(6.0F);
        // Rolls 0 to 3 give two pairs swapped between box and ribbon: green with magenta, and blue
        // with orange. Roll 4 gives a red box with light-blue ribbons. Any other roll gives slate
        // with light blue.
        int c1;
        int c2;
        if (roll == 0) {
          c2 = magenta;
          c1 = green;
        }
        else if (roll == 1) {
          c2 = green;
          c1 = magenta;
        }
        else if (roll == 2) {
          c2 = orange;
          c1 = blue;
        }
        else if (roll == 3) {
          c2 = blue;
          c1 = orange;
        }
        else if (roll == 4) {
          c1 = red;
          c2 = lightBlue;
        }
        else {
          c1 = slate;
          c2 = lightBlue;
        }
        // c1 tints the box and lid, and c2 tints all three ribbon parts. tintNamed skips any part
        // the view does not return.
        tintNamed("gift_box", c1);
        tintNamed("gift_lid", c1);
        tintNamed("gift_lid_ribbon", c2);
        tintNamed("gift_box_ribbon", c2);
        tintNamed("gift_box_ribbon_open", c2);
        this.giftView.startAnim("", 0.25F, false);
      }
      // coinList stays null until onResult spawns coins. Each coin then counts down its own
      // lifetime here.
      if (this.coinList != null) {
        SoundIterator cit = this.coinList.iterator();
        while (cit.hasNext()) {
          cit.next().update(dt);
        }
      }
    }return 0;
  }

  public final int spawnCoins(int count) {
    // Without the gift holder, the whole count goes straight to IconBar.spawnCoin with zero
    // bounds. Otherwise one Coin worth 1 is spawned per unit, each parented to node 110.
    Entity anchor = getAnchor(100, true);
    if (anchor != null) {
      UiNode node = anchor.getNode().findDescendant(110, false);

      this.coinList = new CoinStack().self();
      for (int i = 0; i < count; i++)
        this.coinList.push(new Coin().spawn(anchor, 1, node));
    }
    else {
      IconBar.spawnCoin(count, 0.0F, 0.0F, 0.0F, 0.0F);
    }return 0;
  }

  @Override
  public final int onEvent(int type, EventData a, EventData b) {
    if (!this.closing) {
      // Ids 20, 60 and 70 are the back, CONTINUE and TRY AGAIN LATER buttons from buildLayout, and
      // each of them closes the screen.
      if ((type == 20) || (type == 60) || (type == 70))
        close();
      else if (((type == 50) || (type == 30)) && (!this.secondStage)) {
        this.secondStage = true;
        getChild(80, true).startAnim("", 0.25F, false).setAlpha(1.0F);

        this.tween = TweenFactory.create("open_free_gift_a", 0, 1.0F, 0, true, false);

        findButton(30, false).setVisible(false);
        findButton(50, false).fadeOut("", 0.25F);
        // If the award check begins, the gift plays its waiting animation. Otherwise TRY AGAIN
        // LATER is shown at once. The onboarding step is granted in both cases.
        if (GarageStats.beginTimedAwardCheck())
          this.giftView.startAnim("open_waiting", true, -1.0F, false);
        else
          findButton(70, false).setVisible(true);
        GarageStats.grantOnboardingStep(32, 0);
      }
    }
    return 0;
  }

  /** The spinner (80) is an image (type 1009). */
  public final FittedLabel getChild(int label, boolean required) {
    return getSpriteFactoryOf(label, required);
  }

  public final int tintNamed(String name, int rgb) {
    ColoredSprite sprite = (ColoredSprite)ArrayUtil.cast(ColoredSprite.class, this.giftView.getAttr(name, ""));

    if (sprite != null) {
      // Each colour component is divided by 255, so a component of 255 gives 1.0. dirty marks the
      // sprite as changed.
      float[] col = ColorUtils.toRgbArray(rgb);
      sprite.red = (col[0] / 255.0F);
      sprite.green = (col[1] / 255.0F);
      sprite.blue = (col[2] / 255.0F);
      sprite.dirty = true;
    }

    return 0;
  }

  @Override
  public final int onResult(int type, EventData a, EventData b, EventData c) {
    if (type == 1011) {
      // The opening tween is released before the second one starts. b carries the number of coins
      // won.
      releaseTween();

      TweenFactory.create("open_free_gift_b", 0, 1.0F, 0, false, false);

      a.getInt();
      int result = b.getInt();
      getChild(80, true).removeAttr(16);
      Entity glowEntity = getChild(80, true);

      glowEntity.startAnim("", 0.25F, false, false);
      // With a count of 5, five coins are spawned, the title reads "5 COINS!", the gift plays
      // "open", and the back button gives way to CONTINUE. A count of 0 only reveals TRY AGAIN
      // LATER.
      if (result != 0) {
        spawnCoins(result);
        getTitledChild(40, false).setText(String.valueOf(result) + " COINS!");
        getTitledChild(40, false).startAnim("", 0.25F, false).setAlpha(0.5F);
        this.giftView.startAnim("", 0.25F, false, false).setAlpha(0.5F);
        this.giftView.startAnim("open", false, -1.0F, false);
        findButton(60, false).fadeIn("", 0.25F);
        findButton(20, false).animateOut("", 0.25F);
      } else {
        findButton(70, false).fadeIn("", 0.25F);
      }
    }return 0;
  }

  @Override
  public final boolean matchesTag(String tag)
  {
    // Space or enter presses whichever button of the current stage is ready, going through onEvent
    // as a click would. In the second stage CONTINUE is checked before TRY AGAIN LATER.
    if ((!this.closing) && ((tag.compareTo(" ") == 0) || (tag.compareTo("enter") == 0))) {
      if (!this.secondStage) {
        if (findButton(50, true).isReady()) {
          onEvent(50, null, null);
          return true;
        }
      } else {
        if (findButton(60, true).isReady()) {
          onEvent(60, null, null);
          return true;
        }
        if (findButton(70, true).isReady()) {
          onEvent(70, null, null);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final boolean isSelectable() {
    // Selecting the screen closes it and always reports the selection as handled.
    close();
    return true;
  }

  public final GiftScreen start() {
    super.setCaption("gift");
    // The layout is built before nodes 80 and 30 are looked up below, because both lookups pass
    // required as true.
    buildLayout();
    initDefaults();
    ScreenManager.register(this);
    getContent().setVisible(false);
    getContent().startAnim("", 0.25F, false);

    this.active = true;
    IconBar.show(4, true);
    IconBar.setScore(getScore());
    RotateTween.start(getChild(80, true), 1.0F, -1);
    eventHub().subscribe(1011);
    this.giftView = findAnimNode(30, true);
    return this;
  }

  /** Takes the closed gift screen off the screen list. */
  public final int finishGift() {
    ScreenManager.remove(this);
    return 0;
  }

  public final int releaseTween() {
    if (this.tween != null) {
      this.tween.stop();
      this.tween.recycle();
      this.tween = null;
    }
    return 0;
  }

  public final int close()
  {
    // The guard makes repeated calls from back, continue, retry or selection act only once. close
    // frees the tween, sets icon bar flag 4, starts the exit animation, and logs 1018 once the
    // screen has logged 1017.
    if (!this.closing) {
      releaseTween();
      IconBar.setFlagOn(4, true);
      getContent().startAnim("", 0.25F, false, false);
      if (!this.active) {
        EventLogger.log(1018, null, null, null);
      }
      this.closing = true;
    }return 0;
  }

  GiftScreen() {
    this.active = false;
    this.giftView = null;
    this.closing = false;
    this.colorsSet = false;
    this.coinList = null;
    this.tween = null;
    this.secondStage = false;
  }
}

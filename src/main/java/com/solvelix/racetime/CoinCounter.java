/*
 * Shows a coin label equal to GarageStats.getTotalCoins() minus a local offset, clamped at zero.
 * onCommand lowers the offset and plays a trail and a click, while onFrame and addOffset raise it.
 * setup registers event codes 0x25c and 0x3f8, and onTouch answers them by refreshing the label.
 * filter builds the widget tree whose child ids 0x32 and 0x33 the other methods look up.
 */
package com.solvelix.racetime;

class CoinCounter extends SceneNode {
  int elapsed;
  int offset;

  public final int getElapsed() {
    return (this.elapsed);
  }

  @Override
  public final int onCommand(int delta) {
    this.offset -= delta;
    if (this.getSprite() != null)
      this.playCollectEffect();
    return (0);
  }

  @Override
  public final int onPress(int code, EventData target, EventData sender) {
    return (0);
  }

  @Override
  public final int onTouch(int code, EventData target, EventData sender, EventData touchEvent) {
    if (code == 0x25c) {
      int targetCode = target.getCode();
      // For 0x25c the label refreshes only when the target code is 0 or 0x2b.
      if (targetCode == 0 || targetCode == 0x2b)
        this.refreshLabel();
    } else if (code == 0x3f8) {
      this.refreshLabel();
    }
    return (0);
  }

  @Override
  public final int spawnEffects(int duration, String text, float x, float y, float z, float scale, int align, boolean dimmed) {
    Entity sprite = this.getSprite();
    if (sprite != null) {
      Entity badgeNode = sprite.findChild(0x33, true);
      if (badgeNode != null) {
        SoundPlayer.playEffect("collect_coin", 0, 1.0f, 0, false, false);
        BadgeView newEffect = new BadgeView().setup(badgeNode, duration, text, x, y, z, scale, this.scale, 0.0f, dimmed);
        this.addAction(newEffect);
        // onFrame(duration) adds duration to the offset, so the shown count drops by that amount
        // until onCommand subtracts it again.
        this.onFrame(duration);
        this.pushFlag(true);
      }
    }
    return (0);
  }

  @Override
  public final int onSpriteSet(Entity node) {
    this.refreshLabel();
    return (0);
  }

  public final CoinCounter setup(ScenePane pane) {
    super.attach(pane, 4, "coins");
    this.setAnimType(1);
    this.setFrameIndex(0x32);
    this.animate(0x25c);
    this.animate(0x3f8);
    this.setVisible(false);
    return (this);
  }

  @Override
  public final UiNode filter(UiNode widget, boolean show) {
    UiNode root = UiNode.createDualLabel(UiNode.createPlain(widget, 0.0f, 0.0f, 640.0f, 125.0f, 0x6c2, 0x32).setEnabled(false), 0.0f, 14.0f, 160.0f, 70.0f, 0x72, 0x32, "", "click", false,
        0.0f, false).setPivot(0.5f, 0.5f);
    UiNode.createSprite(root, 0.0f, 0.0f, 160.0f, 70.0f, 0, 0x32, "", "txt", 38.0f, 0xffffff, 1, 6, false).setPivot(0.5f, 0.5f).setLayer(1);
    UiNode.createNamedNode(root, 32.0f, 0.0f, 1.0f, 1.0f, 0x16, 0x32, "sb_coinup").setLayer(1).setEnabled(false);
    UiNode.createPlain(root, 32.0f, 0.0f, 30.0f, 30.0f, 0x16, 0x33);
    return (root);
  }

  public final int addOffset(int delta) {
    this.offset += delta;
    this.refreshLabel();
    return (0);
  }

  @Override
  public final boolean isEnabled() {
    // Forces the counter visible before it reports visibility.
    this.setVisible(true);
    return (this.isVisible());
  }

  public final int refreshLabel() {
    Entity text = this.getSprite();
    if (text != null) {
      // Example: 1500 total coins with an offset of 200 shows 1300. An offset above the total
      // shows 0.
      this.elapsed = GarageStats.getTotalCoins() - this.offset;
      if (this.elapsed < 0)
        this.elapsed = 0;
      text.findLabel(0x32, true).setText(AppUtils.formatThousands(this.elapsed) + "\u00a2");
    }
    return (0);
  }

  @Override
  public final int onFrame(int delta) {
    this.offset += delta;
    this.refreshLabel();
    return (0);
  }

  public final int playCollectEffect() {
    Entity text = this.getSprite().getChild(0x32, true);
    TrailEffect.create(text, 1, 1.3f, 0.3f, 0xffffff, 0x20000);
    SoundPlayer.playEffect("click", 0, 1.0f, 0, false, false);
    this.refreshLabel();
    this.getSprite().requireChild(0x32, true).show();
    return (0);
  }

  public CoinCounter() {
    this.elapsed = 0;
    this.offset = 0;
  }

}

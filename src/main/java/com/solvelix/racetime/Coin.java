/*
 * Shows a short-lived coin at a random spot inside a parent entity. spawn adds the coin's value to
 * the IconBar count and creates its label, and each update counts the lifetime down. When the
 * lifetime reaches zero, update takes the value back off the count, passes it to IconBar.spawnCoin
 * at the sprite's bounds and removes the sprite.
 */
package com.solvelix.racetime;

class Coin
{
  Coin()
  {
    this.collected = false;
    this.lifetime = 0.0F;
    this.value = 0;
    this.sprite = null;
    this.parent = null;
    this.offsetX = 0.0F;
    this.offsetY = 0.0F;
  }

  /**
   * Must run after spawn, which sets sprite. Once collected is set, later calls do nothing, so the
   * value is credited and removed only once.
   */
  public final int update(float dt)
  {
    Entity spr = this.sprite;
    if (!this.collected)
    {
      this.lifetime -= dt;
      if (this.lifetime <= 0.0F)
      {
        this.collected = true;
        IconBar.addCoins(-this.value);
        IconBar.spawnCoin(this.value, spr.getX(), spr.getY(), spr.getWidth(), spr.getHeight());
        spr.remove();
      }
    }
    return 0;
  }

  public final Coin spawn(Entity parent, int value, UiNode hudNode)
  {
    Entity lbl = null;
    this.parent = parent;
    this.value = value;
    // The radius is under 0.5, so with the 0.5 centre both offsets stay inside 0..1 of the
    // parent's size. For example, radius 0.4 at angle 90 gives offsetX 0.9 and offsetY 0.5.
    float radius = Random.nextFloat() * 0.5F;
    float angle = Random.nextFloat(360.0F);
    this.offsetX = (0.5F + radius * (float)Math.sin(angle * ArrayUtil.DEG_TO_RAD));
    this.offsetY = (0.5F + radius * (float)Math.cos(angle * ArrayUtil.DEG_TO_RAD));

    IconBar.addCoins(value);
    lbl = FittedLabel.create(parent, 0, hudNode, "coin", 16777215, 0.0F, 0.0F, 1.0F, 1.0F, false);

    this.sprite = lbl;
    MovingEntity.createFor(lbl, this.offsetX * parent.getWidth(), this.offsetY * parent.getHeight(), 0.5F, 16);

    this.lifetime = 0.35F;
    lbl.setVisible(false);
    lbl.startAnim("", 0.25F, false);
    return this;
  }

  boolean collected;
  float lifetime;
  int value;
  Entity sprite;
  Entity parent;
  float offsetX;
  float offsetY;
}

/*
 * Moves an Entity from its current offset to an origin point along a sideways arc, as a pooled
 * Element. prepare measures the travel vector from the node's offset. update counts a timer down
 * from duration to zero and places the node at origin + delta*t + offset*sin(180 degrees * t).
 * Flag bits decide whether the motion ends, repeats, carries on or reverses when the timer runs
 * out.
 */
package com.solvelix.racetime;

class BounceMotion extends Element {
  float duration;
  float originX;
  float originY;
  float amplitude;
  float timer;
  float deltaX;
  float deltaY;
  float offsetX;
  float offsetY;

  /**
   * Returns null without touching the pool when the node is null or removed.
   */
  public static BounceMotion create(Entity node, float targetX, float targetY, float amplitude, float duration, int flags) {
    BounceMotion value = (node != null && !node.isRemoved()) ? (BounceMotion) ArrayUtil.checkedCast(BounceMotion.class, obtainPooled()) : null;
    if (value != null)
      value.start(node.getElement(), targetX, targetY, amplitude, duration, flags);
    return (value);
  }

  /**
   * Reuses an instance waiting in pool 117, or else builds a fresh one tagged with flags 117.
   */
  public static Object obtainPooled() {
    Pool pool = PoolRegistry.get(117);
    return ((pool.size() > 0) ? pool.take() : new BounceMotion().withFlags(117));
  }

  /**
   * Computes sin(pi*t), which is 0 at t=0 and t=1 and 1 at t=0.5, so the sideways offset peaks
   * mid-way.
   */
  public final float sineAt(float t) {
    return ((float) Math.sin(((float) 180) * t * ArrayUtil.degToRad));
  }

  public final int start(Element parent, float startX, float startY, float amplitude, float duration, int flags) {
    this.attachTo(parent, 2, flags, 0);
    if (!this.isFinished()) {
      this.duration = duration;
      this.originX = startX;
      this.originY = startY;
      this.amplitude = amplitude;
    }
    return (0);
  }

  public final BounceMotion withFlags(int n) {
    this.setFlags(n);
    return (this);
  }

  @Override
  public final int reset() {
    this.duration = 0.0f;
    this.timer = 0.0f;
    this.originX = 0.0f;
    this.originY = 0.0f;
    this.deltaX = 0.0f;
    this.deltaY = 0.0f;
    this.offsetX = 0.0f;
    this.offsetY = 0.0f;
    return (0);
  }

  @Override
  public final int update(float deltaTime) {
    this.timer -= deltaTime;
    // With 0x10000 a new leg starts. 0x40000 negates delta and moves origin to the old start, so
    // the node runs back. Without 0x80000 and 0x40000, origin shifts by -delta and the motion
    // continues the same way. 0x80000 alone repeats the same leg. Without 0x10000 the node snaps
    // to origin, event 0xc8 is logged and the element finishes.
    if (this.timer <= 0.0f) {
      if (this.hasFlag(0x10000)) {
        if (this.hasFlag(0x40000)) {
          this.deltaX = -this.deltaX;
          this.deltaY = -this.deltaY;
        }
        if (!this.hasFlag(0x80000) || this.hasFlag(0x40000)) {
          this.originX -= this.deltaX;
          this.originY -= this.deltaY;
        }
        this.timer += this.duration;
        float t = this.computeProgress(this.timer / this.duration);
        int u = ((int) this.sineAt(t));
        Entity node = this.getNode();
        float targetX = this.originX + this.deltaX * t + this.offsetX * (float) u;
        float targetY = this.originY + t * this.deltaY + (float) u * this.offsetY;
        node.setPosition(targetX, targetY);
      } else {
        this.getNode().setPosition(this.originX, this.originY);
        EventLogger.record(EventCodes.create(0xc8, this.getNode().getFocus()), null, null, null);
        this.setFinished(true);
      }
    } else {
      float t = this.computeProgress(this.timer / this.duration);
      float u = this.sineAt(t);
      Entity node = this.getNode();
      float targetX = this.originX + this.deltaX * t + this.offsetX * u;
      float targetY = this.originY + t * this.deltaY + u * this.offsetY;
      node.setPosition(targetX, targetY);
    }
    return (0);
  }

  @Override
  public final int apply() {
    if (!this.isFinished()) {
      super.apply();
      if (this.hasFlag(0x1)) {
        this.getNode().setPosition(this.originX, this.originY);
      }
    }
    return (0);
  }

  @Override
  public final int prepare() {
    // A zero or negative duration jumps the node straight to origin and finishes, so update never
    // divides by that duration.
    if (this.duration <= 0.0f) {
      if (this.hasFlag(0x20000)) {
        this.originX = this.getNode().getOffsetX() + this.originX;
        this.originY = this.getNode().getOffsetY() + this.originY;
      }
      this.getNode().setPosition(this.originX, this.originY);
      this.setFinished(true);
    } else {
      if (this.hasFlag(0x20000)) {
        this.originX = this.getNode().getOffsetX() + this.originX;
        this.originY = this.getNode().getOffsetY() + this.originY;
      }
      // delta points from origin back to the node, so t=1 is the start and t=0 is the origin.
      // Example: node at (10,0), origin (0,0) and amplitude 0.5 give delta (10,0) and offset
      // (0,5), so at t=0.5 the node sits at (5,5).
      this.deltaX = this.getNode().getOffsetX() - this.originX;
      this.deltaY = this.getNode().getOffsetY() - this.originY;
      if (this.amplitude != 0.0f && (this.deltaX != 0.0f || this.deltaY != 0.0f)) {
        this.offsetX = -this.deltaY * this.amplitude;
        this.offsetY = this.deltaX * this.amplitude;
      }
      this.timer = this.duration;
    }
    return (0);
  }

  public BounceMotion() {
    this.duration = 0.0f;
    this.originX = 0.0f;
    this.originY = 0.0f;
    this.amplitude = 0.0f;
    this.timer = 0.0f;
    this.deltaX = 0.0f;
    this.deltaY = 0.0f;
    this.offsetX = 0.0f;
    this.offsetY = 0.0f;
  }

}

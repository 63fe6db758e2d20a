/*
 * setup reads pullStrength from key "a" and sets type 2. setColor then adds to colorB and
 * intensity a step pointing from (colorR, colorG) toward (range, spread), sized by pullStrength
 * and scaled by speed, accel and dt.
 */
package com.solvelix.racetime;

class PullForce extends Light {
    float pullStrength;

    public PullForce() {
        this.pullStrength = 0.0f;
    }

    public final PullForce setup(final JsonObject obj) {
        super.getSelf();
        this.pullStrength = obj.getFloat("a", 0.0f);
        this.type = 2;
        return this;
    }

    @Override
    public final void setColor(final float dt, final float speed, final float accel) {
        // The guard skips equal points, where dist would be 0. Example: an offset of (3, 4) gives
        // dist 5, so with strength 10, mag is 2 and colorB changes by -6 * speed * dt.
        if (this.colorR != this.range || this.colorG != this.spread) {
            final float diffX = this.colorR - this.range;
            final float diffY = this.colorG - this.spread;
            final float dist = (float) Math.sqrt(diffX * diffX + diffY * diffY);
            final float mag = this.pullStrength / dist;
            this.colorB += -diffX * mag * speed * dt;
            this.intensity += -diffY * mag * accel * dt;
        }
    }
}

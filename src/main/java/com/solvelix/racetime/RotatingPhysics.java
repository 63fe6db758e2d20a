/*
 * A Light subtype that readFrom tags with type 3 and that overrides setColor to turn its inherited
 * (colorB, intensity) pair by the configured angle; the r, g and b arguments are not used.
 */
package com.solvelix.racetime;

class RotatingPhysics extends Light {
    float angle;

    public RotatingPhysics() {
        this.angle = 0.0F;
    }

    public final RotatingPhysics readFrom(JsonObject obj) {
        super.getSelf();
        this.angle = obj.getFloat("ang", 0.0F);
        this.type = 3;
        return this;
    }

    // Re-aims (colorB, intensity) at `angle` degrees off the direction from (range, spread)
    // to (colorR, colorG), keeping its length.
    @Override
    public final void setColor(float r, float g, float b) {
        // A zero-length pair has no direction, so it is left as it is; the pair is also unchanged
        // when the two points coincide.
        if (this.colorB == 0.0F && this.intensity == 0.0F)
            return;
        float length = (float)Math.sqrt(this.colorB * this.colorB + this.intensity * this.intensity);
        if (this.colorR != this.range || this.colorG != this.spread) {
            // atan2 gets the first-axis difference as its first argument, so the angle is measured
            // from the second axis: difference 1 and 0 with angle 0 gives 90 degrees, so colorB
            // equals the length and intensity becomes 0.
            float angleDeg = (float)(Math.atan2(this.colorR - this.range, this.colorG - this.spread) * ArrayUtil.RAD_TO_DEG) + this.angle;
            this.colorB = (float)Math.sin(ArrayUtil.DEG_TO_RAD * angleDeg) * length;
            this.intensity = length * (float)Math.cos(angleDeg * ArrayUtil.DEG_TO_RAD);
        }
    }
}

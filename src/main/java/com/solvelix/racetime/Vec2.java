/*
 * Mutable 2D point whose setters return this so calls can chain; set and setPosition do the same
 * thing. distanceTo gives the Euclidean distance, so (0, 0) to (3, 4) is 5. equalsPoint compares
 * coordinates exactly, with no tolerance.
 */
package com.solvelix.racetime;

class Vec2 {
    float x;
    float y;

    Vec2() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public final Vec2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final Vec2 copyFrom(Vec2 vec2) {
        this.x = vec2.x;
        this.y = vec2.y;
        return this;
    }

    public final Vec2 setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final float distanceTo(float px, float py) {
        float dx = px - this.x;
        float dy = py - this.y;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    public final float distanceToPoint(Vec2 vec2) {
        return distanceTo(vec2.x, vec2.y);
    }

    public final boolean equalsPoint(Vec2 vec2) {
        return this.x == vec2.x && this.y == vec2.y;
    }
}

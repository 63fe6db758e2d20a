/*
 * One timed animation step read from a compact JSON object, with t as start time, a as action
 * code, d as duration, x and y as target, v as a scalar value and f as bit flags, each defaulting
 * to 0. TrackPlayer.advance fires the step once elapsed time reaches its time.
 */
package com.solvelix.racetime;

class Keyframe {
    float time;
    float duration;
    int action;
    float x;
    float y;
    float value;
    int flags;

    public Keyframe() {
        this.time = 0.0F;
        this.duration = 0.0F;
        this.action = 0;
        this.x = 0.0F;
        this.y = 0.0F;
        this.value = 0.0F;
        this.flags = 0;
    }

    public final Keyframe copyFrom(Keyframe src) {
        this.time = src.time;
        this.action = src.action;
        this.duration = src.duration;
        this.x = src.x;
        this.y = src.y;
        this.value = src.value;
        this.flags = src.flags;
        return this;
    }

    public final Keyframe readFrom(JsonObject obj) {
        this.time = obj.getFloat("t", 0.0F);
        this.action = obj.getInt("a", 0);
        this.duration = obj.getFloat("d", 0.0F);
        this.x = obj.getFloat("x", 0.0F);
        this.y = obj.getFloat("y", 0.0F);
        this.value = obj.getFloat("v", 0.0F);
        this.flags = obj.getInt("f", 0);
        return this;
    }

    /**
     * True if any bit of flag is set in flags, e.g. flags 5 with flag 4.
     */
    public final boolean hasFlag(int flag) {
        return (this.flags & flag) != 0;
    }
}

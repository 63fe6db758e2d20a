/*
 * Angle clock shared by speed through the static pool map, which must be set before obtain or
 * init.
 */
package com.solvelix.racetime;

class WobbleState {
    static FloatComparator pool = null;
    int lastFrame = -1;
    float speed = 0.0f;
    float angle = 0.0f;

    public static WobbleState obtain(float speed) {
        return pool.get(speed);
    }

    public final WobbleState init(float speed) {
        this.speed = speed;
        pool.put(this.speed, this);
        return this;
    }

    public final int advance(float delta) {
        int currentFrame = Listeners.frameCount();
        // Advances only once per frame, so several effects sharing it do not speed it up.
        if (lastFrame != currentFrame) {
            lastFrame = Listeners.frameCount();
            angle += speed * delta;
            if (angle > 360.0f) {
                angle -= 360.0f;
            }
        }
        return 0;
    }
}

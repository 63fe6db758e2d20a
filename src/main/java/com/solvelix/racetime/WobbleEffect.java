/*
 * Pooled effect that makes an entity wobble by scaling it around 1 along a sine and cosine wave.
 * create takes a spare instance from pool 119 or makes one, attaches it to the entity's element
 * and sets the rates. Each update then reads an angle from a WobbleState shared by all effects
 * with the same step, so such effects move together, offset only by their phase.
 */
package com.solvelix.racetime;

class WobbleEffect extends Element {
    float angleStep = 0.0f;
    float phase = 0.0f;
    float amplitude = 0.0f;
    float angle = 0.0f;
    WobbleState angleState = null;

    public final WobbleEffect setBaseFlags(int flags) {
        super.setTypeId(flags);
        return this;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.get(119);
        if (pool.size() > 0) {
            return pool.pop();
        }
        return new WobbleEffect().setBaseFlags(119);
    }

    @Override
    public final int release() {
        return 0;
    }

    @Override
    public final int reset() {
        angle = 0.0f;
        angleStep = 0.0f;
        amplitude = 0.0f;
        phase = 0.0f;
        angleState = null;
        return 0;
    }

    @Override
    public final int start() {
        if (!isReleased()) {
            super.start();
            getEntity().setScaleX(1.0f);
            getEntity().setScaleY(1.0f);
        }
        return 0;
    }

    @Override
    public final int update(float delta) {
        if (getEntity().isShown() && delta > 0.0f) {
            angle = computeAngle(delta) + phase;
            // Example: amplitude 0.1 at angle 90 gives scale x 1.1; the y term adds phase a second
            // time, so with phase 0 it takes cos 90 and scale y is 1.0.
            float x = (float)Math.sin(angle * ArrayUtil.degToRad) * amplitude + 1.0f;
            float y = (float)Math.cos((angle + phase) * ArrayUtil.degToRad) * amplitude + 1.0f;
            getEntity().setScale(x, y);
        }
        return 0;
    }

    public final float computeAngle(float delta) {
        float result;
        if (angleState != null) {
            angleState.advance(delta);
            result = angleState.angle;
        } else {
            angleState = WobbleState.obtain(angleStep);
            if (angleState == null) {
                angleState = new WobbleState().init(angleStep);
            }
            angleState.advance(delta);
            result = angleState.angle;
        }
        return result;
    }

    public final int initWobble(Element parent, float amplitude, float stepDivisor, float phase) {
        attach(parent, 65544, 0, 0);
        if (!isReleased()) {
            // One full turn takes stepDivisor units of update delta, and phase is a fraction of
            // that period turned into degrees, e.g. divisor 2 and phase 0.5 give 180.
            angleStep = 360.0f / stepDivisor;
            this.phase = phase / stepDivisor * 360.0f;
            this.amplitude = amplitude;
        }
        return 0;
    }

    public static WobbleEffect create(Entity entity, float amplitude, float stepDivisor, float phase) {
        if (entity != null && !entity.isRemoved()) {
            WobbleEffect wobbleEffect = (WobbleEffect) ArrayUtil.cast(WobbleEffect.class, obtain());
            wobbleEffect.initWobble(entity.getElement(), amplitude, stepDivisor, phase);
            return wobbleEffect;
        }
        return null;
    }
}

/*
 * Animates an entity's size from its current width and height to a target size over a set
 * duration, as a pooled element. create takes one from pool 103 and starts it on the entity's
 * effect root. begin records the gap between the current size and the target, and step shrinks
 * that gap each frame. reset zeroes every field.
 */
package com.solvelix.racetime;

class MoveEffect extends Element {
    float time = 0;

    float startX = 0;

    float startY = 0;

    float timeLeft = 0;

    float deltaX = 0;

    float deltaY = 0;

    public final MoveEffect withType(int type) {
        super.setPoolId(type);
        return this;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.get(103);
        return pool.size() > 0 ? pool.pop() : new MoveEffect().withType(103);
    }

    /**
     * Stores the duration and the target only if init left the effect not done.
     */
    public final int start(Element parent, float targetX, float targetY, float duration, int flags) {
        init(parent, 4, flags, 0);
        if (!isDone()) {
            time = duration;
            startX = targetX;
            startY = targetY;
        }
        return 0;
    }

    public static MoveEffect create(Entity entity, float targetX, float targetY, float duration, int flags) {
        MoveEffect moveEffect;
        // Returns null for a missing or removed entity, so callers must check the result.
        if (entity == null || entity.isRemoved()) {
            moveEffect = null;
        } else {
            moveEffect = (MoveEffect) ArrayUtil.cast(MoveEffect.class, MoveEffect.obtain());
            moveEffect.start(entity.getEffectRoot(), targetX, targetY, duration, flags);
        }
        return moveEffect;
    }

    @Override
    public final int reset() {
        time = 0;
        timeLeft = 0;
        startX = 0;
        startY = 0;
        deltaX = 0;
        deltaY = 0;
        return 0;
    }

    @Override
    public final int complete() {
        if (!isDone()) {
            super.complete();
            // With flag 1 set, finishing early still snaps the target to its final size.
            if (hasFlag(1)) {
                getTarget().setSize(startX, startY);
            }
        }
        return 0;
    }

    @Override
    public final int begin() {
        // A zero or negative duration applies the target size at once and marks the effect done.
        if (time <= 0) {
            getTarget().setSize(startX, startY);
            setDone(true);
        } else {
            // deltaX and deltaY hold the starting offset from the target; e.g. width 200 with
            // target 120 gives deltaX 80.
            deltaX = getTarget().getWidth() - startX;
            deltaY = getTarget().getHeight() - startY;
            timeLeft = time;
        }
        return 0;
    }

    @Override
    public final int step(float elapsed) {
        timeLeft -= elapsed;
        // Once the time runs out the exact target size is set, so a large elapsed can't leave a
        // partial size, and an event combining code 204 with the target's id is posted.
        if (timeLeft <= 0) {
            getTarget().setSize(startX, startY);
            EventLogger.post(EventCodes.combine(204, getTarget().getId()), null, null, null);
            setDone(true);
        } else {
            // timeLeft / time falls from 1 toward 0, so the size moves from its size at begin
            // toward the target; e.g. time 2 and timeLeft 0.5 pass 0.25 to ease.
            float progress = ease(timeLeft / time);
            getTarget().setSize(startX + deltaX * progress, startY + deltaY * progress);
        }
        return 0;
    }
}

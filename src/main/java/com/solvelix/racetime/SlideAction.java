/*
 * Pooled timed action that tweens one coordinate of its target entity, read and written through
 * getCoord and setCoord, toward offset. obtain or obtainAt fetches an instance from pool 107 and
 * start attaches it to a parent element. begin fixes the end value and the distance, then tick
 * eases toward it, optionally repeating or reversing by flags.
 */
package com.solvelix.racetime;

class SlideAction extends Element
{
    float offset;
    float duration;
    float remaining;
    float step;

    SlideAction()
    {
        this.offset = 0.0f;
        this.duration = 0.0f;
        this.remaining = 0.0f;
        this.step = 0.0f;
    }

    public static SlideAction obtain(Entity node, float offset, float duration, int flags)
    {
        SlideAction action = null;
        if (node != null && !node.isDisposed()) {
            action = (SlideAction) ArrayUtil.cast(SlideAction.class, getPooled());
            action.start(node.getElement(), offset, duration, flags);
        }
        return action;
    }

    public static Object getPooled()
    {
        Pool pool = PoolRegistry.get(107);
        if (pool.size() > 0) {
            return pool.take();
        }
        return (new SlideAction()).initWithId(107);
    }

    public static SlideAction obtainAt(Element parent, float offset, float duration, int flags)
    {
        SlideAction action = null;
        if (parent == null) {
            return action;
        }
        action = (SlideAction) ArrayUtil.cast(SlideAction.class, getPooled());
        action.start(parent, offset, duration, flags);
        return action;
    }

    public final int start(Element parent, float offset, float duration, int flags)
    {
        super.attach(parent, 64, flags, 0);
        if (!super.isFinished()) {
            this.offset = offset;
            this.duration = duration;
        }
        return 0;
    }

    public final SlideAction initWithId(int id)
    {
        super.setId(id);
        return this;
    }

    @Override
    public final int reset()
    {
        this.offset = 0.0f;
        this.duration = 0.0f;
        this.remaining = 0.0f;
        this.step = 0.0f;
        return 0;
    }

    @Override
    public final int tick(float dt)
    {
        this.remaining -= dt;

        if (this.remaining <= 0.0f) { // done or repeated
            if (this.hasFlag(65536)) { // repeat
                if (this.hasFlag(262144)) { // alternate
                    this.step = -this.step;
                }

                // Trace from coord 10 to offset 30 (step -20): without flag 262144 offset becomes
                // 50 and the next cycle runs from 30 to 50, continuing the same way; with it step
                // becomes 20, offset becomes 10 and the cycle runs back from 30 to 10.
                this.offset -= this.step;
                // Adding rather than assigning keeps the overshoot: with duration 1 and remaining
                // -0.1 the new cycle starts at 0.9.
                this.remaining += this.duration;
                float t = this.remaining / this.duration;
                t = super.ease(t);
                Entity node = this.getTarget();
                node.setCoord(this.offset + t * this.step);
            } else {
                Entity node = this.getTarget();
                node.setCoord(this.offset);
                EventLogger.log(EventCodes.encode(201, this.getTarget().getId()), null, null, null);
                super.setFinished(true);
            }
        } else { // not done
            float t = this.remaining / this.duration;
            t = super.ease(t);
            Entity node = this.getTarget();
            node.setCoord(this.offset + t * this.step);
        }

        return 0;
    }

    @Override
    public final int onCancel()
    {
        if (!super.isFinished()) {
            super.onCancel();
            if (this.hasFlag(1)) {
                Entity node = this.getTarget();
                node.setCoord(this.offset);
            }
        }
        return 0;
    }

    @Override
    public final int begin()
    {
        // Unless flag 131072 is set, offset is treated as relative: with coord 10 and offset 20
        // the end value becomes 30. After this step offset holds an absolute value.
        if (!this.hasFlag(131072)) { // offset is relative to the current value
            Entity node = this.getTarget();
            this.offset += node.getCoord();
        }

        if (this.duration <= 0.0f) {
            Entity node = this.getTarget();
            node.setCoord(this.offset);
            super.setFinished(true);
        } else {
            Entity node = this.getTarget();
            // step is the start minus the end, so offset + t * step gives the start at t = 1 and
            // the end at t = 0.
            this.step = node.getCoord() - this.offset;
            this.remaining = this.duration;
        }

        return 0;
    }
}

/*
 * Pooled timed action that moves its target entity in a straight line from wherever it stands when
 * begin runs to the point passed to start, which is kept in startX and startY. obtain or obtainAt
 * fetches an instance from pool 104 and start attaches it to a parent element; then begin and
 * repeated tick calls drive the motion until it finishes or is cancelled.
 */
package com.solvelix.racetime;

class MoveAction extends Element
{
    float remaining;
    float dx;
    float dy;
    float startX;
    float startY;
    float duration;

    MoveAction()
    {
        this.remaining = 0.0f;
        this.dx = 0.0f;
        this.dy = 0.0f;
        this.startX = 0.0f;
        this.startY = 0.0f;
        this.duration = 0.0f;
    }

    @Override
    public final int reset()
    {
        this.remaining = 0.0f;
        this.dx = 0.0f;
        this.dy = 0.0f;
        return 0;
    }

    @Override
    public final int onCancel()
    {
        if (!super.isFinished()) {
            super.onCancel();
            // With flag 1 set, a cancel snaps the target to the destination instead of leaving it
            // mid-way.
            if (this.hasFlag(1)) {
                Entity node = this.getTarget();
                node.setPosition(this.startX, this.startY);
            }
        }
        return 0;
    }

    @Override
    public final int begin()
    {
        if (this.duration <= 0.0f) {
            Entity node = this.getTarget();
            node.setPosition(this.startX, this.startY);
            super.setFinished(true);
        } else {
            Entity node = this.getTarget();
            // dx and dy measure from the destination back to the current position, so tick can
            // scale them by a factor that shrinks from 1 to 0.
            this.dx = node.getX() - this.startX;
            this.dy = node.getY() - this.startY;
            this.remaining = this.duration;
        }
        return 0;
    }

    @Override
    public final int tick(float dt)
    {
        this.remaining -= dt;

        if (this.remaining <= 0.0f) {
            Entity node = this.getTarget();
            node.setPosition(this.startX, this.startY);
            EventLogger.log(EventCodes.encode(205, this.getTarget().getId()), null, null, null);
            super.setFinished(true);
        } else {
            // t runs from 1 down toward 0 as time passes; with duration 2 and remaining 0.5, t is
            // 0.25 and the target sits at start plus ease(0.25) times the delta, close to the
            // destination.
            float t = this.remaining / this.duration;
            t = super.ease(t);
            Entity node = this.getTarget();
            node.setPosition(this.startX + t * this.dx, this.startY + t * this.dy);
        }

        return 0;
    }

    public final MoveAction initWithId(int id)
    {
        super.setId(id);
        return this;
    }

    public static Object getPooled()
    {
        Pool pool = PoolRegistry.get(104);
        if (pool.size() > 0) {
            return pool.take();
        }
        return (new MoveAction()).initWithId(104);
    }

    public final int start(Element parent, float x, float y, float duration, int flags)
    {
        super.attach(parent, 8, flags, 0);
        // The parameters are stored only when attach leaves the action unfinished.
        if (!super.isFinished()) {
            this.duration = duration;
            this.startX = x;
            this.startY = y;
        }
        return 0;
    }

    public static MoveAction obtainAt(Element parent, float x, float y, float duration, int flags)
    {
        MoveAction action = null;
        if (parent == null) {
            return action;
        }
        action = (MoveAction) ArrayUtil.cast(MoveAction.class, getPooled());
        action.start(parent, x, y, duration, flags);
        return action;
    }

    public static MoveAction obtain(Entity node, float x, float y, float duration, int flags)
    {
        MoveAction action = null;
        if (node != null && !node.isDisposed()) {
            action = (MoveAction) ArrayUtil.cast(MoveAction.class, getPooled());
            action.start(node.getElement(), x, y, duration, flags);
        }
        return action;
    }
}

package com.solvelix.racetime;

/**
 * A deferred scheduling command used when reentrant updates need to enqueue
 * attach/detach/move operations instead of performing them immediately.
 * Instances are pooled and reused to avoid allocation.
 */
class ScheduleCommand
{
    /** Command type encoding the operation to perform. */
    int type = 0;

    /** Primary target node for the operation. */
    DrawLayer target = null;

    /** Secondary node (e.g. reference for moveBefore). */
    DrawLayer other = null;

    /** Boolean flag (e.g. before/after for moveBefore). */
    boolean flag = false;

    /** First integer argument (e.g. z-offset for setDepth). */
    int argA = 0;

    /** Second integer argument. */
    int argB = 0;

    /**
     * Overwrites every field, so a pooled command needs no prior reset to be reused.
     */
    public final int set(int type, DrawLayer target, DrawLayer other,
                         boolean flag, int argA, int argB)
    {
        this.type = type;
        this.target = target;
        this.other = other;
        this.flag = flag;
        this.argA = argA;
        this.argB = argB;
        return 0;
    }

    /**
     * Same as set, but returns this so a fresh instance can be built in one expression.
     */
    public final ScheduleCommand init(int type, DrawLayer target, DrawLayer other,
                                      boolean flag, int argA, int argB)
    {
        this.set(type, target, other, flag, argA, argB);
        return this;
    }

    /** Clears the type and node references for pool reuse. */
    public final int reset()
    {
        // flag, argA and argB keep their old values until the next set.
        this.type = 0;
        this.target = null;
        this.other = null;
        return 0;
    }
}

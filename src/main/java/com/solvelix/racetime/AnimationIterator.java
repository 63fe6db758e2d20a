/*
 * Yields the BezierNode items of an AnimationList in index order; instances come from the static
 * AnimationPool when it has any, and run returns them to it.
 */
package com.solvelix.racetime;

class AnimationIterator extends ScheduledTask
{
    static AnimationPool pool;

    AnimationList list = null;
    int index = 0;

    public static AnimationIterator of(AnimationList list)
    {
        AnimationIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static AnimationIterator obtain()
    {
        // Reads the static pool, so it must be assigned before the first call; new objects pass
        // through reset first.
        return pool.isEmpty() ? new AnimationIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final AnimationIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    public BezierNode next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

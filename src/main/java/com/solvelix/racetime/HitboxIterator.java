/*
 * Forward iterator over a HitboxList's GridSprite items; of reuses a pooled instance or builds
 * one, resets the list and index and schedules it, and run returns it to HitboxPool.
 */
package com.solvelix.racetime;

class HitboxIterator extends ScheduledTask
{
    static HitboxPool pool;

    HitboxList list = null;
    int index = 0;

    public static HitboxIterator of(HitboxList list)
    {
        HitboxIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static HitboxIterator obtain()
    {
        return pool.isEmpty() ? new HitboxIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final HitboxIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * Call only after hasNext returns true; next does no bounds check.
     */
    public GridSprite next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

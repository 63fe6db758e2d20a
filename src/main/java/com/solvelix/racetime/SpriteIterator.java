/*
 * Walks a DivisionHeaderStack's DivisionHeader items from first to last, with instances drawn from
 * and returned to the static SpritePool.
 */
package com.solvelix.racetime;

class SpriteIterator extends ScheduledTask
{
    static SpritePool pool;

    DivisionHeaderStack list = null;
    int index = 0;

    /**
     * Overwrites list and index before schedule, so an object reused from the pool starts over on
     * the new stack.
     */
    public static SpriteIterator of(DivisionHeaderStack list)
    {
        SpriteIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static SpriteIterator obtain()
    {
        return pool.isEmpty() ? new SpriteIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final SpriteIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    public DivisionHeader next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

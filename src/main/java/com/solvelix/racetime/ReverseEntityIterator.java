/*
 * Backward iterator over an EntityList: of sets index to list.count, next decrements and then
 * reads, and hasNext stops at 0; instances cycle through the static ReverseEntityPool.
 */
package com.solvelix.racetime;

class ReverseEntityIterator extends EntityIterator
{
    static ReverseEntityPool pool;

    public static ReverseEntityIterator of(EntityList list)
    {
        ReverseEntityIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseEntityIterator obtain()
    {
        return pool.isEmpty() ? new ReverseEntityIterator().resetReverse() : pool.take();
    }

    @Override
    public final int run()
    {
        pool.give(this);
        return 0;
    }

    @Override
    public final boolean hasNext()
    {
        // An empty list starts at index 0, so iteration ends at once.
        return index > 0;
    }

    @Override
    public final EntityRef next()
    {
        index -= 1;
        return list.items[index];
    }

    public final ReverseEntityIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

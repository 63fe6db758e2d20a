/*
 * Yields a LadderRowStack's LadderRow items from last to first: ofReverse starts index at
 * list.count, and instances cycle through the static ReverseTilePool, which hides TileIterator's.
 */
package com.solvelix.racetime;

class ReverseTileIterator extends TileIterator
{
    static ReverseTilePool pool;

    public static ReverseTileIterator ofReverse(LadderRowStack list)
    {
        ReverseTileIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseTileIterator obtain()
    {
        return pool.isEmpty() ? new ReverseTileIterator().resetReverse() : pool.take();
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
        return index > 0;
    }

    @Override
    public final LadderRow next()
    {
        // The decrement comes before the read, so the first call returns items[count - 1].
        index -= 1;
        return list.items[index];
    }

    public final ReverseTileIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

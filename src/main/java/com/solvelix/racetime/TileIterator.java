/*
 * Yields a LadderRowStack's LadderRow items from first to last, reusing iterators through the
 * static TilePool: obtain prefers a pooled one and run returns it.
 */
package com.solvelix.racetime;

class TileIterator extends ScheduledTask
{
    static TilePool pool;

    LadderRowStack list = null;
    int index = 0;

    public static TileIterator of(LadderRowStack list)
    {
        TileIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static TileIterator obtain()
    {
        return pool.isEmpty() ? new TileIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final TileIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * Call only after hasNext returns true, since next does no bounds check.
     */
    public LadderRow next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

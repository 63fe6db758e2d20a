/*
 * Steps through a PointList's DebugRect items in index order; each iterator is taken from the
 * static PointPool when one is available and returned there by run.
 */
package com.solvelix.racetime;

class PointIterator extends ScheduledTask
{
    static PointPool pool;

    PointList list = null;
    int index = 0;

    public static PointIterator of(PointList list)
    {
        PointIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static PointIterator obtain()
    {
        return pool.isEmpty() ? new PointIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final PointIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * The increment happens before the read, so the slot returned is index - 1.
     */
    public DebugRect next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

/*
 * Yields the TrackCoin items of a CoinList from index 0 upward, with instances recycled through
 * the static LayerPool: obtain prefers a pooled one, and run gives it back.
 */
package com.solvelix.racetime;

class LayerIterator extends ScheduledTask
{
    static LayerPool pool;

    CoinList list = null;
    int index = 0;

    public static LayerIterator of(CoinList list)
    {
        LayerIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static LayerIterator obtain()
    {
        return pool.isEmpty() ? new LayerIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final LayerIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        // Iteration ends once index reaches size(); an empty list ends it at once.
        return index < list.size();
    }

    public TrackCoin next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

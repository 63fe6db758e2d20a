/*
 * Forward iterator over a TrackQueue's Track items; of binds the queue, starts at 0 and schedules
 * the iterator, and run returns it to the static ShapePool.
 */
package com.solvelix.racetime;

class ShapeIterator extends ScheduledTask
{
    static ShapePool pool;

    TrackQueue list = null;
    int index = 0;

    public static ShapeIterator of(TrackQueue list)
    {
        ShapeIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static ShapeIterator obtain()
    {
        return pool.isEmpty() ? new ShapeIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final ShapeIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        // With two items this is true at index 0 and 1 and false at 2.
        return index < list.size();
    }

    public Track next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

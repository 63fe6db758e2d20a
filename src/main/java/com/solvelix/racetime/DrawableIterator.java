/*
 * Steps forward through an EventList's EventListener items using a pooled iterator: of fills in
 * the list and a zero index, then calls schedule, and run gives the object back to the pool.
 */
package com.solvelix.racetime;

class DrawableIterator extends ScheduledTask
{
    static DrawablePool pool;

    EventList list = null;
    int index = 0;

    public static DrawableIterator of(EventList list)
    {
        DrawableIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static DrawableIterator obtain()
    {
        return pool.isEmpty() ? new DrawableIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final DrawableIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * After the first call on a fresh iterator, index is 1 and items[0] has been returned.
     */
    public EventListener next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

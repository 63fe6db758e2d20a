/*
 * Reverse counterpart of DrawableIterator over an EventList: of starts index at list.count and
 * next steps down to 0, with instances pooled in the separate ReverseDrawablePool that run feeds.
 */
package com.solvelix.racetime;

class ReverseDrawableIterator extends DrawableIterator
{
    static ReverseDrawablePool pool;

    public static ReverseDrawableIterator of(EventList list)
    {
        ReverseDrawableIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseDrawableIterator obtain()
    {
        // New objects go through resetReverse, which runs the parent's reset.
        return pool.isEmpty() ? new ReverseDrawableIterator().resetReverse() : pool.take();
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
    public final EventListener next()
    {
        index -= 1;
        return list.items[index];
    }

    public final ReverseDrawableIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

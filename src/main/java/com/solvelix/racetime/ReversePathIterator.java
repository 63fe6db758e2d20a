/*
 * Backward iterator over a RoadParticleStack: ofReverse starts index at list.count, next returns
 * the slot below it, and instances are pooled in ReversePathPool, which run feeds.
 */
package com.solvelix.racetime;

class ReversePathIterator extends PathIterator
{
    static ReversePathPool pool;

    public static ReversePathIterator ofReverse(RoadParticleStack list)
    {
        ReversePathIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReversePathIterator obtain()
    {
        // New instances go through resetReverse, which calls PathIterator's reset.
        return pool.isEmpty() ? new ReversePathIterator().resetReverse() : pool.take();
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
    public final RoadParticle next()
    {
        index -= 1;
        return list.items[index];
    }

    public final ReversePathIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

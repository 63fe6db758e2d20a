/*
 * Returns a RoadParticleStack's RoadParticle items from first to last using pooled iterators:
 * obtain reuses a spare from PathPool or builds one, and run hands it back.
 */
package com.solvelix.racetime;

class PathIterator extends ScheduledTask
{
    static PathPool pool;

    RoadParticleStack list = null;
    int index = 0;

    public static PathIterator of(RoadParticleStack list)
    {
        PathIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static PathIterator obtain()
    {
        return pool.isEmpty() ? new PathIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final PathIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        // With three items this is true at index 0, 1 and 2 and false at 3.
        return index < list.size();
    }

    public RoadParticle next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

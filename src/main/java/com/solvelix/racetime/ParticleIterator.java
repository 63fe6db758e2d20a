/*
 * Forward iterator over a ChildList's Entity items, with objects recycled through the static
 * ChildPool: of binds the list, zeroes index and calls schedule, and run gives the object back.
 */
package com.solvelix.racetime;

class ParticleIterator extends ScheduledTask
{
    static ChildPool pool;

    ChildList list;
    int index;

    ParticleIterator()
    {
        list = null;
        index = 0;
    }

    public final ParticleIterator reset()
    {
        super.self();
        return this;
    }

    public static ParticleIterator obtain()
    {
        return pool.isEmpty() ? new ParticleIterator().reset() : pool.take();
    }

    public static ParticleIterator of(ChildList list)
    {
        ParticleIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * Call only after hasNext returns true, since next itself checks nothing.
     */
    public Entity next()
    {
        index += 1;
        return list.items[index - 1];
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }
}

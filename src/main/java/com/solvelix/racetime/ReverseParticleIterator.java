/*
 * Walks a ChildList's Entity items from the end to the start, with its own static
 * ReverseParticlePool hiding ParticleIterator's, so reversed and forward iterators are recycled
 * apart.
 */
package com.solvelix.racetime;

class ReverseParticleIterator extends ParticleIterator
{
    static ReverseParticlePool pool;

    public final ReverseParticleIterator resetReverse()
    {
        super.reset();
        return this;
    }

    public static ReverseParticleIterator obtain()
    {
        return pool.isEmpty() ? new ReverseParticleIterator().resetReverse() : pool.take();
    }

    public static ReverseParticleIterator of(ChildList list)
    {
        ReverseParticleIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    @Override
    public final boolean hasNext()
    {
        return index > 0;
    }

    @Override
    public final Entity next()
    {
        // Decrement, then read: count 2 yields items[1] then items[0] and leaves index at 0.
        index -= 1;
        return list.items[index];
    }

    @Override
    public final int run()
    {
        pool.give(this);
        return 0;
    }
}

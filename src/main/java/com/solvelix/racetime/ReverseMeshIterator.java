/*
 * Reverse iterator over a MeshList's MapObjectView items; of begins at list.count and next moves
 * down, while obtain and run use the separate static ReverseMeshPool.
 */
package com.solvelix.racetime;

class ReverseMeshIterator extends MeshIterator
{
    static ReverseMeshPool pool;

    public final ReverseMeshIterator resetReverse()
    {
        super.reset();
        return this;
    }

    public static ReverseMeshIterator obtain()
    {
        return pool.isEmpty() ? new ReverseMeshIterator().resetReverse() : pool.take();
    }

    public static ReverseMeshIterator of(MeshList list)
    {
        ReverseMeshIterator it = obtain();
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
    public final MapObjectView next()
    {
        // Call only after hasNext returns true; next checks nothing itself.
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

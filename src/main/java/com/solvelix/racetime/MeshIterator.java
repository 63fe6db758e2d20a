/*
 * Iterates a MeshList's MapObjectView items from first to last, reusing instances through the
 * static MeshPool: obtain takes a spare one or creates one, and run gives it back.
 */
package com.solvelix.racetime;

class MeshIterator extends ScheduledTask
{
    static MeshPool pool;

    MeshList list;

    int index;

    MeshIterator()
    {
        list = null;
        index = 0;
    }

    public final MeshIterator reset()
    {
        super.self();
        return this;
    }

    public static MeshIterator obtain()
    {
        return pool.isEmpty() ? new MeshIterator().reset() : pool.take();
    }

    public static MeshIterator of(MeshList list)
    {
        MeshIterator it = obtain();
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
     * Requires a prior true hasNext; nothing here checks the bound.
     */
    public MapObjectView next()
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

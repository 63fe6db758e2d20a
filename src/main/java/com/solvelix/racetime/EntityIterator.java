/*
 * Returns the EntityRef items of an EntityList from first to last; each iterator comes from the
 * static EntityPool when one is spare, and run puts it back.
 */
package com.solvelix.racetime;

class EntityIterator extends ScheduledTask
{
    static EntityPool pool;

    EntityList list = null;
    int index = 0;

    /**
     * Binding the list and restarting at 0 replaces whatever list and index a recycled iterator
     * still held.
     */
    public static EntityIterator of(EntityList list)
    {
        EntityIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static EntityIterator obtain()
    {
        return pool.isEmpty() ? new EntityIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final EntityIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    public EntityRef next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

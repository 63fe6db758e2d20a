/*
 * Forward iterator over a ListBuilder's MapObject items; instances are pooled in ListBuilderPool,
 * so of overwrites the list and index of whatever object obtain returns before calling schedule.
 */
package com.solvelix.racetime;

class MaterialIterator extends ScheduledTask
{
    static ListBuilderPool pool;

    ListBuilder list;
    int index;

    MaterialIterator()
    {
        list = null;
        index = 0;
    }

    public final MaterialIterator reset()
    {
        super.self();
        return this;
    }

    public static MaterialIterator obtain()
    {
        return pool.isEmpty() ? new MaterialIterator().reset() : pool.take();
    }

    public static MaterialIterator of(ListBuilder list)
    {
        MaterialIterator it = obtain();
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
     * Each call moves index one past the returned item, so going from 0 to 1 returns items[0].
     */
    public MapObject next()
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

/*
 * Walks a FontList and yields SceneItem entries in index order, taking iterator objects from the
 * static FontPool and giving them back in run.
 */
package com.solvelix.racetime;

class FontIterator extends ScheduledTask
{
    static FontPool pool;

    FontList list = null;
    int index = 0;

    public static FontIterator of(FontList list)
    {
        FontIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static FontIterator obtain()
    {
        return pool.isEmpty() ? new FontIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final FontIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        // size() is read on each call, so items appended during iteration are still reached.
        return index < list.size();
    }

    public SceneItem next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

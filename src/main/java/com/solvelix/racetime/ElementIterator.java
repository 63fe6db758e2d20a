/*
 * Forward iterator over an ElementList's MapObjectVisual items, drawn from and returned to the
 * static ElementPool, which stacks recycled instances so the last one given back is the next one
 * taken.
 */
package com.solvelix.racetime;

class ElementIterator extends ScheduledTask
{
    static ElementPool pool;

    ElementList list = null;
    int index = 0;

    public final ElementIterator reset()
    {
        super.self();
        return this;
    }

    public static ElementIterator obtain()
    {
        return pool.isEmpty() ? new ElementIterator().reset() : pool.take();
    }

    public static ElementIterator of(ElementList list)
    {
        ElementIterator it = obtain();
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
     * No bounds check here: call only after hasNext returns true.
     */
    public MapObjectVisual next()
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

/*
 * Yields an ElementList's MapObjectVisual items from last to first; this class's static pool hides
 * ElementIterator's, so obtain and run use ReverseElementPool instead of ElementPool.
 */
package com.solvelix.racetime;

class ReverseElementIterator extends ElementIterator
{
    static ReverseElementPool pool;

    public final ReverseElementIterator resetReverse()
    {
        super.reset();
        return this;
    }

    public static ReverseElementIterator obtain()
    {
        return pool.isEmpty() ? new ReverseElementIterator().resetReverse() : pool.take();
    }

    public static ReverseElementIterator of(ElementList list)
    {
        ReverseElementIterator it = obtain();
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
    public final MapObjectVisual next()
    {
        // With count 2, next returns items[1] then items[0], after which index is 0 and hasNext is
        // false.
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

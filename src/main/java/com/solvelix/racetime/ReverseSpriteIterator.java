/*
 * Walks a DivisionHeaderStack's DivisionHeader items from last to first, pooling instances in
 * ReverseSpritePool apart from SpriteIterator's pool through the hiding static field and the
 * overridden run.
 */
package com.solvelix.racetime;

class ReverseSpriteIterator extends SpriteIterator
{
    static ReverseSpritePool pool;

    public static ReverseSpriteIterator ofReverse(DivisionHeaderStack list)
    {
        ReverseSpriteIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseSpriteIterator obtain()
    {
        // A fresh object is prepared by resetReverse, which delegates to SpriteIterator's reset.
        return pool.isEmpty() ? new ReverseSpriteIterator().resetReverse() : pool.take();
    }

    @Override
    public final int run()
    {
        pool.give(this);
        return 0;
    }

    @Override
    public final boolean hasNext()
    {
        return index > 0;
    }

    @Override
    public final DivisionHeader next()
    {
        index -= 1;
        return list.items[index];
    }

    public final ReverseSpriteIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

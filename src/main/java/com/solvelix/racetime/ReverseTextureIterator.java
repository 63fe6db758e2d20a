/*
 * Reverse iterator over a TextureList's NodeSprite items; of starts index at list.count, next
 * steps down, and obtain and run work on the separate static ReverseTexturePool.
 */
package com.solvelix.racetime;

class ReverseTextureIterator extends TextureIterator
{
    static ReverseTexturePool pool;

    public static ReverseTextureIterator of(TextureList list)
    {
        ReverseTextureIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseTextureIterator obtain()
    {
        return pool.isEmpty() ? new ReverseTextureIterator().resetReverse() : pool.take();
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
    public final NodeSprite next()
    {
        // With count 3 the calls return items[2], items[1], items[0], and hasNext is then false.
        index -= 1;
        return list.items[index];
    }

    public final ReverseTextureIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

/*
 * Backward iterator over a CoinStack's Coin items; ofReverse starts at list.count, and obtain and
 * run use the static ReverseSoundPoolIteratorPool, which hides SoundIterator's pool.
 */
package com.solvelix.racetime;

class ReverseSoundPoolIterator extends SoundIterator
{
    static ReverseSoundPoolIteratorPool pool;

    public static ReverseSoundPoolIterator ofReverse(CoinStack list)
    {
        ReverseSoundPoolIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseSoundPoolIterator obtain()
    {
        return pool.isEmpty() ? new ReverseSoundPoolIterator().resetReverse() : pool.take();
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
    public final Coin next()
    {
        // Decrement, then read, so count 2 gives items[1] then items[0]; call only after hasNext
        // returns true.
        index -= 1;
        return list.items[index];
    }

    public final ReverseSoundPoolIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

/*
 * Yields a CoinStack's Coin items in index order, reusing iterator objects through the static
 * SoundIteratorPool: obtain takes a spare or builds one, and run gives it back.
 */
package com.solvelix.racetime;

class SoundIterator extends ScheduledTask
{
    static SoundIteratorPool pool;

    CoinStack list = null;
    int index = 0;

    public static SoundIterator of(CoinStack list)
    {
        SoundIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static SoundIterator obtain()
    {
        return pool.isEmpty() ? new SoundIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final SoundIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    public Coin next()
    {
        // After a fresh iterator's first call, index is 1 and items[0] has been returned.
        index += 1;
        return list.items[index - 1];
    }
}

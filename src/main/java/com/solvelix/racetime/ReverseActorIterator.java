/*
 * Walks a ScoreLabelStack from last to first, starting at list.count; its static pool hides the
 * parent's, and run is overridden so reversed iterators go back only to ReverseActorPool.
 */
package com.solvelix.racetime;

class ReverseActorIterator extends ActorIterator
{
    static ReverseActorPool pool;

    public static ReverseActorIterator ofReverse(ScoreLabelStack list)
    {
        ReverseActorIterator it = obtain();
        it.list = list;
        it.index = list.count;
        it.schedule();
        return it;
    }

    public static ReverseActorIterator obtain()
    {
        return pool.isEmpty() ? new ReverseActorIterator().resetReverse() : pool.take();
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

    /**
     * Decrements first: with count 3 the calls return items[2], items[1], items[0], and then
     * hasNext is false.
     */
    @Override
    public final ScoreLabel next()
    {
        index -= 1;
        return list.items[index];
    }

    public final ReverseActorIterator resetReverse()
    {
        super.reset();
        return this;
    }
}

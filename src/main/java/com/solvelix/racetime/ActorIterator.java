/*
 * Walks a ScoreLabelStack from first to last, reusing iterator objects: of binds a list, zeroes
 * index and calls schedule, and run hands the object back to the static pool.
 */
package com.solvelix.racetime;

class ActorIterator extends ScheduledTask
{
    static ActorPool pool;

    ScoreLabelStack list = null;
    int index = 0;

    public static ActorIterator of(ScoreLabelStack list)
    {
        ActorIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static ActorIterator obtain()
    {
        return pool.isEmpty() ? new ActorIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final ActorIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * No bounds check here, so call only after hasNext returns true.
     */
    public ScoreLabel next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

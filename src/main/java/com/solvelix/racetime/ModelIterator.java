/*
 * Walks a ModelList's TransformState items in index order; of binds the list, starts at 0 and
 * schedules the iterator, and run returns it to the static ModelPool for reuse.
 */
package com.solvelix.racetime;

class ModelIterator extends ScheduledTask
{
    static ModelPool pool;

    ModelList list = null;
    int index = 0;

    public static ModelIterator of(ModelList list)
    {
        ModelIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static ModelIterator obtain()
    {
        // The pool must be set before the first call; new instances go through reset before use.
        return pool.isEmpty() ? new ModelIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final ModelIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    public TransformState next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

/*
 * Walks a ScriptList's MapActor items from first to last, taking iterator objects from the static
 * ScriptPool when it is not empty and handing them back in run.
 */
package com.solvelix.racetime;

class ScriptIterator extends ScheduledTask
{
    static ScriptPool pool;

    ScriptList list = null;
    int index = 0;

    public static ScriptIterator of(ScriptList list)
    {
        ScriptIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static ScriptIterator obtain()
    {
        return pool.isEmpty() ? new ScriptIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final ScriptIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    /**
     * No bounds check here; call only after hasNext returns true.
     */
    public MapActor next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

/*
 * Forward iterator over a TextureList's NodeSprite items; of binds the list, zeroes index and
 * schedules the object, and run gives it back to the static TexturePool.
 */
package com.solvelix.racetime;

class TextureIterator extends ScheduledTask
{
    static TexturePool pool;

    TextureList list = null;
    int index = 0;

    public static TextureIterator of(TextureList list)
    {
        TextureIterator it = obtain();
        it.list = list;
        it.index = 0;
        it.schedule();
        return it;
    }

    public static TextureIterator obtain()
    {
        // The pool must be assigned before the first call; new objects pass through reset.
        return pool.isEmpty() ? new TextureIterator().reset() : pool.take();
    }

    @Override
    public int run()
    {
        pool.give(this);
        return 0;
    }

    public final TextureIterator reset()
    {
        super.self();
        return this;
    }

    public boolean hasNext()
    {
        return index < list.size();
    }

    public NodeSprite next()
    {
        index += 1;
        return list.items[index - 1];
    }
}

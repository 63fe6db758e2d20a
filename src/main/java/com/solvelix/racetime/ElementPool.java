/*
 * Last-in, first-out stack of spare ElementIterator objects: give pushes onto a growable array and
 * take pops the one given most recently.
 */
package com.solvelix.racetime;

class ElementPool
{
    static ElementIterator blank = null;

    ElementIterator[] items = new ElementIterator[0];
    int count = 0;

    public final ElementPool self()
    {
        return this;
    }

    public final boolean isEmpty()
    {
        return count == 0;
    }

    public final ElementIterator take()
    {
        ElementIterator it;
        // On an empty pool take returns null; ElementIterator.obtain checks isEmpty first, so it
        // never gets that null.
        if (count > 0)
        {
            count -= 1;
            it = items[count];
            items[count] = blank;
        }
        else
        {
            it = null;
        }
        return it;
    }

    public final void give(ElementIterator item)
    {
        if (count == ArrayUtil.length(items))
        {
            items = (ElementIterator[]) ArrayUtil.resize(items, count * 2 + 10, ElementIterator.class);
        }
        items[count] = item;
        count += 1;
    }
}

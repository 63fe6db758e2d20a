/*
 * Growable array of MapObjectVisual: add enlarges the backing array when full, get checks its
 * bounds, clear blanks the used slots, and iterator returns a pooled forward ElementIterator.
 */
package com.solvelix.racetime;

class ElementList
{
    static MapObjectVisual blank = null;

    MapObjectVisual[] items = new MapObjectVisual[0];
    int count = 0;

    public final ElementList self()
    {
        return this;
    }

    public final void clear()
    {
        for (int i = 0; i < count; i++)
        {
            items[i] = blank;
        }
        count = 0;
    }

    public final void add(MapObjectVisual item)
    {
        if (count == ArrayUtil.length(items))
        {
            // New capacity is count * 2 + 10, so it grows 0 to 10 to 30 to 70.
            items = (MapObjectVisual[]) ArrayUtil.resize(items, count * 2 + 10, MapObjectVisual.class);
        }
        items[count] = item;
        count += 1;
    }

    // Every iterator walks forwards, so visuals come out in file order (child ids follow it).
    public final ElementIterator iterator()
    {
        return ElementIterator.of(this);
    }

    public final int size()
    {
        return count;
    }

    public final MapObjectVisual get(int i)
    {
        // Any index outside 0 to count - 1 yields null rather than an exception.
        return i >= 0 && i < count ? items[i] : null;
    }

    public final ElementList init()
    {
        return this;
    }
}

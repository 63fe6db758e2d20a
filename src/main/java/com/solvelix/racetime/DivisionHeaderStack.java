/*
 * Growable array of DivisionHeader filled from index 0, with count as the number of live entries;
 * push appends, get and first give null when out of range, clear empties it, and iterator passes
 * the stack to SpriteIterator.of.
 */
package com.solvelix.racetime;

class DivisionHeaderStack {
    static DivisionHeader vacant;
    DivisionHeader[] items = new DivisionHeader[0];
    int count = 0;

    public DivisionHeaderStack self() {
        return this;
    }

    public DivisionHeader get(int index) {
        if (index < 0 || index >= count) return null;

        return items[index];
    }

    public void push(DivisionHeader item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (DivisionHeader[]) ArrayUtil.grow(items, size, DivisionHeader.class);
        }
        items[count] = item;
        count++;
    }

    public void clear() {
        // reset the used slots to the vacant value
        for (int i = 0; i < count; i++) {
            items[i] = vacant;
        }
        // The slots were already overwritten above, so only count needs zeroing; the items array
        // is kept for later pushes.
        count = 0;
    }
    public SpriteIterator iterator() {
        return SpriteIterator.of(this);
    }
    public int size() {
        return count;
    }


    public DivisionHeader first() {
        return count > 0 ? items[0] : null;
    }
}

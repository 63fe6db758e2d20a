/*
 * Pool of reusable TileIterator objects held as a stack: give pushes one back, and take pops the
 * most recent one or null when the pool is empty.
 */
package com.solvelix.racetime;

class TilePool {
    static TileIterator vacant;
    TileIterator[] items = new TileIterator[0];
    int count = 0;

    public TilePool self() {
        return this;
    }

    public void push(TileIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (TileIterator[]) ArrayUtil.grow(items, size, TileIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public TileIterator pop() {
        if (count > 0) {
            count--;
            TileIterator n = items[count];
            // The emptied slot gets vacant so the array no longer holds the returned iterator.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final TileIterator take() {
        return pop();
    }

    public final void give(TileIterator item) {
        push(item);
    }
}

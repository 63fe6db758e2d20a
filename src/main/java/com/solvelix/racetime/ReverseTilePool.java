/*
 * Pool of ReverseTileIterator objects kept last-in, first-out for reuse: give pushes one, and take
 * pops the newest one or returns null when empty.
 */
package com.solvelix.racetime;

class ReverseTilePool {
    static ReverseTileIterator vacant;
    ReverseTileIterator[] items = new ReverseTileIterator[0];
    int count = 0;

    public ReverseTilePool self() {
        return this;
    }

    public void push(ReverseTileIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The new size is count * 2 + 10: 10 for the first push and 30 after ten.
            items = (ReverseTileIterator[]) ArrayUtil.grow(items, size, ReverseTileIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseTileIterator pop() {
        if (count > 0) {
            count--;
            ReverseTileIterator n = items[count];
            // Setting the slot to vacant removes the pool's reference to the popped iterator.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseTileIterator take() {
        return pop();
    }

    public final void give(ReverseTileIterator item) {
        push(item);
    }
}

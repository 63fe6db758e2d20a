/*
 * Holds ReverseEntityIterator objects for reuse on a last-in, first-out stack; give adds one on
 * top, and take removes the top one, giving null when the pool holds none.
 */
package com.solvelix.racetime;

class ReverseEntityPool {
    static ReverseEntityIterator vacant;
    ReverseEntityIterator[] items = new ReverseEntityIterator[0];
    int count = 0;

    public ReverseEntityPool self() {
        return this;
    }

    public void push(ReverseEntityIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The requested size is count * 2 + 10: 10 for the first push, 30 after ten.
            items = (ReverseEntityIterator[]) ArrayUtil.grow(items, size, ReverseEntityIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseEntityIterator pop() {
        if (count > 0) {
            count--;
            ReverseEntityIterator n = items[count];
            // The vacated slot is set to vacant so the pool no longer references the returned
            // iterator.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseEntityIterator take() {
        return pop();
    }

    public final void give(ReverseEntityIterator item) {
        push(item);
    }
}

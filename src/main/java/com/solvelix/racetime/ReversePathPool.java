/*
 * Stack of spare ReversePathIterator objects: give pushes one for later reuse, and take pops the
 * most recently given one, or null when the pool is empty.
 */
package com.solvelix.racetime;

class ReversePathPool {
    static ReversePathIterator vacant;
    ReversePathIterator[] items = new ReversePathIterator[0];
    int count = 0;

    public ReversePathPool self() {
        return this;
    }

    public void push(ReversePathIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // A full array asks for count * 2 + 10 slots, so 10 becomes 30 and 30 becomes 70.
            items = (ReversePathIterator[]) ArrayUtil.grow(items, size, ReversePathIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReversePathIterator pop() {
        if (count > 0) {
            count--;
            ReversePathIterator n = items[count];
            // Resetting the slot to vacant removes the pool's reference to the returned iterator.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReversePathIterator take() {
        return pop();
    }

    public final void give(ReversePathIterator item) {
        push(item);
    }
}

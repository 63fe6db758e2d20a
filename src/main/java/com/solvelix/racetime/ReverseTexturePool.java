/*
 * Holds ReverseTextureIterator objects for reuse on a last-in, first-out stack; give pushes one
 * back, and take pops the most recent one, or null when the pool holds nothing.
 */
package com.solvelix.racetime;

class ReverseTexturePool {
    static ReverseTextureIterator vacant;
    ReverseTextureIterator[] items = new ReverseTextureIterator[0];
    int count = 0;

    public ReverseTexturePool self() {
        return this;
    }

    public void push(ReverseTextureIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // A full array asks for count * 2 + 10 slots, so 10 entries grow to room for 30.
            items = (ReverseTextureIterator[]) ArrayUtil.grow(items, size, ReverseTextureIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseTextureIterator pop() {
        if (count > 0) {
            count--;
            ReverseTextureIterator n = items[count];
            // The freed slot is reset to vacant so the array no longer points at the iterator now
            // in use.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseTextureIterator take() {
        return pop();
    }

    public final void give(ReverseTextureIterator item) {
        push(item);
    }
}

/*
 * Recycles ReverseLayerIterator objects through a last-in, first-out stack: give pushes a released
 * iterator, and take pops the latest one or null if none are stored.
 */
package com.solvelix.racetime;

class ReverseLayerPool {
    static ReverseLayerIterator vacant;
    ReverseLayerIterator[] items = new ReverseLayerIterator[0];
    int count = 0;

    public ReverseLayerPool self() {
        return this;
    }

    public void push(ReverseLayerIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // Grows to count * 2 + 10 slots when full, e.g. from 10 to 30.
            items = (ReverseLayerIterator[]) ArrayUtil.grow(items, size, ReverseLayerIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseLayerIterator pop() {
        if (count > 0) {
            count--;
            ReverseLayerIterator n = items[count];
            // The popped slot gets vacant, so the array stops pointing at an iterator that is back
            // in use.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseLayerIterator take() {
        return pop();
    }

    public final void give(ReverseLayerIterator item) {
        push(item);
    }
}

/*
 * Reuse stack for LayerIterator objects: give pushes a finished iterator, and take pops the last
 * one given, returning null once the pool is empty.
 */
package com.solvelix.racetime;

class LayerPool {
    static LayerIterator vacant;
    LayerIterator[] items = new LayerIterator[0];
    int count = 0;

    public LayerPool self() {
        return this;
    }

    public void push(LayerIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The new size is count * 2 + 10, e.g. a full array of 10 asks for 30.
            items = (LayerIterator[]) ArrayUtil.grow(items, size, LayerIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public LayerIterator pop() {
        if (count > 0) {
            count--;
            LayerIterator n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final LayerIterator take() {
        return pop();
    }

    public final void give(LayerIterator item) {
        push(item);
    }
}

/*
 * Keeps ReverseShapeIterator objects for reuse, last in, first out: give puts one on top, and take
 * pops the top one, returning null once nothing is stored.
 */
package com.solvelix.racetime;

class ReverseShapePool {
    static ReverseShapeIterator vacant;
    ReverseShapeIterator[] items = new ReverseShapeIterator[0];
    int count = 0;

    public ReverseShapePool self() {
        return this;
    }

    public void push(ReverseShapeIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The new size is count * 2 + 10, so the first push asks for 10 slots and the eleventh
            // for 30.
            items = (ReverseShapeIterator[]) ArrayUtil.grow(items, size, ReverseShapeIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseShapeIterator pop() {
        if (count > 0) {
            count--;
            ReverseShapeIterator n = items[count];
            // Writing vacant into the freed slot stops the array from holding the popped iterator.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseShapeIterator take() {
        return pop();
    }

    public final void give(ReverseShapeIterator item) {
        push(item);
    }
}

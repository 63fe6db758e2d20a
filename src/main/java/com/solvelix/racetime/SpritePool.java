/*
 * Reuse stack for SpriteIterator objects: give pushes a released iterator, and take pops the last
 * one given, or null if the pool is empty.
 */
package com.solvelix.racetime;

class SpritePool {
    static SpriteIterator vacant;
    SpriteIterator[] items = new SpriteIterator[0];
    int count = 0;

    public SpritePool self() {
        return this;
    }

    public void push(SpriteIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (SpriteIterator[]) ArrayUtil.grow(items, size, SpriteIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public SpriteIterator pop() {
        if (count > 0) {
            count--;
            SpriteIterator n = items[count];
            // Replacing the popped slot with vacant stops the pool from referencing an iterator
            // that is back in use.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final SpriteIterator take() {
        return pop();
    }

    public final void give(SpriteIterator item) {
        push(item);
    }
}

/*
 * Keeps finished SoundIterator objects for reuse on a last-in, first-out stack; give pushes one,
 * and take pops the latest one or returns null when none remain.
 */
package com.solvelix.racetime;

class SoundIteratorPool {
    static SoundIterator vacant;
    SoundIterator[] items = new SoundIterator[0];
    int count = 0;

    public SoundIteratorPool self() {
        return this;
    }

    public void push(SoundIterator item) {
        if (count == ArrayUtil.length(items)) {
            // The formula count * 2 + 10 asks for 10 slots on the first push and 30 once those are
            // full.
            int size = count * 2 + 10;
            items = (SoundIterator[]) ArrayUtil.grow(items, size, SoundIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public SoundIterator pop() {
        if (count > 0) {
            count--;
            SoundIterator n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final SoundIterator take() {
        return pop();
    }

    public final void give(SoundIterator item) {
        push(item);
    }
}

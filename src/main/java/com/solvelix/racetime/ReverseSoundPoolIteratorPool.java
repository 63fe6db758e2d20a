/*
 * Last-in, first-out store of ReverseSoundPoolIterator objects waiting to be reused; give pushes
 * one onto the stack, and take pops the newest one, or returns null when the pool is empty.
 */
package com.solvelix.racetime;

class ReverseSoundPoolIteratorPool {
    static ReverseSoundPoolIterator vacant;
    ReverseSoundPoolIterator[] items = new ReverseSoundPoolIterator[0];
    int count = 0;

    public ReverseSoundPoolIteratorPool self() {
        return this;
    }

    public void push(ReverseSoundPoolIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // When count reaches the array length the requested size is count * 2 + 10, e.g. 10
            // full slots ask for 30.
            items = (ReverseSoundPoolIterator[]) ArrayUtil.grow(items, size, ReverseSoundPoolIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseSoundPoolIterator pop() {
        if (count > 0) {
            count--;
            ReverseSoundPoolIterator n = items[count];
            // The slot just emptied is set to vacant so the pool keeps no reference to the
            // iterator it returns.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseSoundPoolIterator take() {
        return pop();
    }

    public final void give(ReverseSoundPoolIterator item) {
        push(item);
    }
}

package com.solvelix.racetime;

/**
 * Growable LIFO stack. pop returns null when it is empty.
 */
class ReusableStackPhi {
    static ReverseSoundIterator vacant;
    ReverseSoundIterator[] items = new ReverseSoundIterator[0];
    int count = 0;

    public ReusableStackPhi self() {
        return this;
    }

    public void push(ReverseSoundIterator item) {
        if (count == ArrayUtil.length(items)) {
            // Capacity grows from 0 to 10, then to 30 and 70.
            int size = count * 2 + 10;
            items = (ReverseSoundIterator[]) ArrayUtil.grow(items, size, ReverseSoundIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseSoundIterator pop() {
        if (count > 0) {
            count--;
            ReverseSoundIterator n = items[count];
            // Clear the freed slot so the popped reference is not kept.
            items[count] = vacant;
            return n;
        }
        return null;
    }

}

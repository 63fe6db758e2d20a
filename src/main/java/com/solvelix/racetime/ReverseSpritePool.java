/*
 * Stack of reusable ReverseSpriteIterator objects: give pushes a released one, and take pops the
 * last one given, returning null when none are left.
 */
package com.solvelix.racetime;

class ReverseSpritePool {
    static ReverseSpriteIterator vacant;
    ReverseSpriteIterator[] items = new ReverseSpriteIterator[0];
    int count = 0;

    public ReverseSpritePool self() {
        return this;
    }

    public void push(ReverseSpriteIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The growth formula count * 2 + 10 gives 10 slots at first, then 30, then 70.
            items = (ReverseSpriteIterator[]) ArrayUtil.grow(items, size, ReverseSpriteIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseSpriteIterator pop() {
        if (count > 0) {
            count--;
            ReverseSpriteIterator n = items[count];
            // Overwriting the popped slot with vacant drops the pool's reference to the handed-out
            // iterator.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseSpriteIterator take() {
        return pop();
    }

    public final void give(ReverseSpriteIterator item) {
        push(item);
    }
}

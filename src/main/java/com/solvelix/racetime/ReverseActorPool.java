/*
 * Pool of ReverseActorIterator objects kept for reuse, held last-in, first-out: give pushes one
 * back, and take pops the newest one or returns null when empty.
 */
package com.solvelix.racetime;

class ReverseActorPool {
    static ReverseActorIterator vacant;
    ReverseActorIterator[] items = new ReverseActorIterator[0];
    int count = 0;

    public ReverseActorPool self() {
        return this;
    }

    public void push(ReverseActorIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // count * 2 + 10 sets the requested size, so a full pool of 10 asks for 30.
            items = (ReverseActorIterator[]) ArrayUtil.grow(items, size, ReverseActorIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ReverseActorIterator pop() {
        if (count > 0) {
            count--;
            ReverseActorIterator n = items[count];
            // Clearing the popped slot with vacant drops the pool's reference to the iterator it
            // hands out.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ReverseActorIterator take() {
        return pop();
    }

    public final void give(ReverseActorIterator item) {
        push(item);
    }
}

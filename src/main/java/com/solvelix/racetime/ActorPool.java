/*
 * Keeps spare ActorIterator objects on a last-in, first-out stack so they can be handed out again:
 * give pushes one back, and take pops the most recently given one, or null when none are held.
 */
package com.solvelix.racetime;

class ActorPool {
    static ActorIterator vacant;
    ActorIterator[] items = new ActorIterator[0];
    int count = 0;

    public ActorPool self() {
        return this;
    }

    public void push(ActorIterator item) {
        if (count == ArrayUtil.length(items)) {
            // The requested size is count * 2 + 10, so ArrayUtil.grow is asked for 10 slots when
            // empty, then 30, then 70 as each array fills.
            int size = count * 2 + 10;
            items = (ActorIterator[]) ArrayUtil.grow(items, size, ActorIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public ActorIterator pop() {
        if (count > 0) {
            count--;
            ActorIterator n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final ActorIterator take() {
        return pop();
    }

    public final void give(ActorIterator item) {
        push(item);
    }
}

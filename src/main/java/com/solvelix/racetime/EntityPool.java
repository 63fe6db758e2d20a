/*
 * Stack of spare EntityIterator objects kept for reuse: give pushes one back, and take pops the
 * most recently given one or returns null if the pool is empty.
 */
package com.solvelix.racetime;

class EntityPool {
    static EntityIterator vacant;
    EntityIterator[] items = new EntityIterator[0];
    int count = 0;

    public EntityPool self() {
        return this;
    }

    public void push(EntityIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (EntityIterator[]) ArrayUtil.grow(items, size, EntityIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public EntityIterator pop() {
        if (count > 0) {
            count--;
            EntityIterator n = items[count];
            // Replacing the popped slot with vacant means the array no longer points at an
            // iterator that is now in use.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final EntityIterator take() {
        return pop();
    }

    public final void give(EntityIterator item) {
        push(item);
    }
}

/*
 * Last-in, first-out store of reusable PathIterator objects; take pops the most recent entry given
 * through give, or null if there is none.
 */
package com.solvelix.racetime;

class PathPool {
    static PathIterator vacant;
    PathIterator[] items = new PathIterator[0];
    int count = 0;

    public PathPool self() {
        return this;
    }

    public void push(PathIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (PathIterator[]) ArrayUtil.grow(items, size, PathIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public PathIterator pop() {
        if (count > 0) {
            count--;
            PathIterator n = items[count];
            // The emptied slot gets vacant so the array keeps no reference to the iterator being
            // returned.
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final PathIterator take() {
        return pop();
    }

    public final void give(PathIterator item) {
        push(item);
    }
}

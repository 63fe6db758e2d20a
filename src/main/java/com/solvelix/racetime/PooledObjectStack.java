/*
 * LIFO PooledObject stack on a growable array; add pushes, pop removes the top and isEmpty tells
 * whether pop has anything to take.
 */
package com.solvelix.racetime;

class PooledObjectStack {

    static PooledObject empty;
    PooledObject[] items = new PooledObject[0];
    int count = 0;

    public final PooledObjectStack self() {
        return this;
    }

    public final void add(PooledObject PooledObject) {
        if (count == ArrayUtil.length(items)) {
            items = (PooledObject[]) ArrayUtil.resize(items, 10 + count * 2, PooledObject.class);
        }
        items[count] = PooledObject;
        count++;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final PooledObject pop() {
        // The popped slot is overwritten with empty so the stack no longer holds the object; with
        // count 0 this reads items[-1] and throws.
        int index = --count;
        PooledObject item = items[index];
        items[index] = empty;
        return item;
    }
}

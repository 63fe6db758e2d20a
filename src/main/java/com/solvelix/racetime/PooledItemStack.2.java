package com.solvelix.racetime;

class PooledItemStack {

    static PooledItem empty;
    PooledItem[] items = new PooledItem[0];
    int count = 0;

    public final PooledItemStack self() {
        return this;
    }

    public final int size() {
        return count;
    }

    /**
     * Caller must check size() first; at count 0 the index is -1 and the read throws.
     */
    public final PooledItem pop() {
        int index = --count;
        PooledItem result = items[index];
        items[index] = empty;
        return result;
    }
}

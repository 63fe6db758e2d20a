package com.solvelix.racetime;

class PooledEntryStack {

    static PooledEntry empty;
    PooledEntry[] items = new PooledEntry[0];
    int count = 0;

    public final PooledEntryStack self() {
        return this;
    }

    public final int size() {
        return count;
    }

    /**
     * Caller must check size() first; at count 0 the index is -1 and the read throws.
     */
    public final PooledEntry pop() {
        int index = --count;
        PooledEntry result = items[index];
        items[index] = empty;
        return result;
    }
}

/*
 * Holds UnusedStub references with size and clear; clear sets every used slot to empty and resets
 * count, keeping the array.
 */
package com.solvelix.racetime;

class UnusedStubList {

    static UnusedStub empty;
    UnusedStub[] items = new UnusedStub[0];
    int count = 0;

    public final UnusedStubList self() {
        return this;
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

/*
 * Growable IntPair array supporting append and insertion at a position, with get and size to read
 * it back.
 */
package com.solvelix.racetime;

class IntPairList {
    static IntPair empty;
    int count = 0;
    IntPair[] items = new IntPair[0];

    public final int size() {
        return count;
    }

    public final IntPair get(int i) {
        return items[i];
    }

    public final void insert(int index, IntPair IntPair) {
        // Growth happens before the shift so that slot count exists for the last element to move
        // into.
        if (count == ArrayUtil.length(items)) {
            items = (IntPair[]) ArrayUtil.resize(items, 10 + count * 2, IntPair.class);
        }
        // Moves items from the top down so nothing is overwritten; e.g. count 3, index 1:
        // items[3]=items[2], items[2]=items[1], then the pair goes to 1. Index must be in
        // 0..count.
        for (int k = count; k > index; k--) {
            items[k] = items[k - 1];
        }

        items[index] = IntPair;
        count++;
    }

    public final void add(IntPair IntPair) {
        if (count == ArrayUtil.length(items)) {
            items = (IntPair[]) ArrayUtil.resize(items, 10 + count * 2, IntPair.class);
        }
        items[count] = IntPair;
        count++;
    }

    public final IntPairList self() {
        return this;
    }
}

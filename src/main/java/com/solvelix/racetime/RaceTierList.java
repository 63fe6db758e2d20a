/*
 * Growable RaceTier array: add appends at index count, get and size read the live range, and clear
 * empties it for refilling.
 */
package com.solvelix.racetime;

class RaceTierList {

    static RaceTier empty;
    RaceTier[] items = new RaceTier[0];
    int count = 0;

    public final RaceTierList self() {
        return this;
    }

    public final void add(RaceTier RaceTier) {
        if (count == ArrayUtil.length(items)) {
            items = (RaceTier[]) ArrayUtil.resize(items, 10 + count * 2, RaceTier.class);
        }
        items[count] = RaceTier;
        count++;
    }

    public final RaceTier get(int i) {
        return items[i];
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        // Sets slots 0..count-1 to empty, then zeroes count; capacity is kept.
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

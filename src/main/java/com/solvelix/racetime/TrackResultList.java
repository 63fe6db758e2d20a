/*
 * Growable TrackResult array: add appends at count, get reads by position within 0..count-1, and
 * clear empties it.
 */
package com.solvelix.racetime;

class TrackResultList {

    static TrackResult empty;
    TrackResult[] items = new TrackResult[0];
    int count = 0;

    public final TrackResultList self() {
        return this;
    }

    public final void add(TrackResult TrackResult) {
        // A full array grows to 10 + count * 2 slots, e.g. 0 → 10.
        if (count == ArrayUtil.length(items)) {
            items = (TrackResult[]) ArrayUtil.resize(items, 10 + count * 2, TrackResult.class);
        }
        items[count] = TrackResult;
        count++;
    }

    public final int size() {
        return count;
    }

    public final TrackResult get(int i) {
        return items[i];
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

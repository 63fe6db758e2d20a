/*
 * Growable TrackPlayer array with append, size and clear; iterator and toBuilder each return a new
 * TrackPlayerBuilder bound to this list through init(this).
 */
package com.solvelix.racetime;

class TrackPlayerList {

    static TrackPlayer empty;
    TrackPlayer[] items = new TrackPlayer[0];
    int count = 0;

    public final TrackPlayerList self() {
        return this;
    }

    public final void add(TrackPlayer TrackPlayer) {
        if (count == ArrayUtil.length(items)) {
            items = (TrackPlayer[]) ArrayUtil.resize(items, 10 + count * 2, TrackPlayer.class);
        }
        items[count] = TrackPlayer;
        count++;
    }

    public final void clear() {
        // Sets used slots to empty before zeroing count, so the cleared list holds no references
        // yet keeps its capacity.
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }

    public final TrackPlayerBuilder toBuilder() {
        return (new TrackPlayerBuilder()).init(this);
    }

    public final TrackPlayerBuilder iterator() {
        return toBuilder();
    }

    public final int size() {
        return count;
    }
}

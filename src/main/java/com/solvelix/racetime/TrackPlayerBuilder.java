package com.solvelix.racetime;

/**
 * Forward walk over a TrackPlayerList (from TrackPlayerList.toBuilder() or iterator()). It reads
 * the list's count on every hasNext, so entries added during the walk are visited too.
 */
class TrackPlayerBuilder {

    TrackPlayerList list = null;
    int index = 0;

    public final TrackPlayerBuilder init(TrackPlayerList list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final TrackPlayer next() {
        TrackPlayer item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

package com.solvelix.racetime;

/**
 * Forward walk over a KeyframeList (from KeyframeList.toBuilder()). It reads the list's count on every hasNext, so
 * entries added during the walk are visited too.
 */
class KeyframeIterator {

    KeyframeList list = null;
    int index = 0;

    public final KeyframeIterator init(KeyframeList list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final Keyframe next() {
        Keyframe item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

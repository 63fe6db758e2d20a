package com.solvelix.racetime;

/**
 * Forward walk over a Keyframe2List (from Keyframe2List.toBuilder()). It reads the list's count on
 * every hasNext, so entries added during the walk are visited too.
 */
class Keyframe2Builder {

    Keyframe2List list = null;
    int index = 0;

    public final Keyframe2Builder init(Keyframe2List list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final Keyframe2 next() {
        Keyframe2 item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

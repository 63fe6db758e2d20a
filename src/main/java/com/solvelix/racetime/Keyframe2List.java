package com.solvelix.racetime;

class Keyframe2List {

    static Keyframe2 empty;
    Keyframe2[] items = new Keyframe2[0];
    int count = 0;

    public final Keyframe2List self() {
        return this;
    }

    public final Keyframe2Builder toBuilder() {
        return (new Keyframe2Builder()).init(this);
    }

    public final int size() {
        return count;
    }

    /**
     * Appends without checks, so nulls and duplicates are stored as given.
     */
    public final void add(Keyframe2 Keyframe2) {
        // A full array grows to 10 + 2*count slots, e.g. 10, then 30.
        if (count == ArrayUtil.length(items)) {
            items = (Keyframe2[]) ArrayUtil.resize(items, 10 + count * 2, Keyframe2.class);
        }
        items[count] = Keyframe2;
        count++;
    }
}

/*
 * Growable Keyframe array that also hands out iterators; iterator and toBuilder both create a new
 * KeyframeIterator bound to this list with init(this), so each call yields a separate object.
 */
package com.solvelix.racetime;

class KeyframeList {

    static Keyframe empty;
    Keyframe[] items = new Keyframe[0];
    int count = 0;

    public final KeyframeList self() {
        return this;
    }

    public final Keyframe get(int i) {
        return items[i];
    }

    public final void add(Keyframe Keyframe) {
        // A full array is resized to 10 + count * 2 slots before the store.
        if (count == ArrayUtil.length(items)) {
            items = (Keyframe[]) ArrayUtil.resize(items, 10 + count * 2, Keyframe.class);
        }
        items[count] = Keyframe;
        count++;
    }

    public final int size() {
        return count;
    }

    public final KeyframeIterator toBuilder() {
        return (new KeyframeIterator()).init(this);
    }

    public final KeyframeIterator iterator() {
        return toBuilder();
    }
}

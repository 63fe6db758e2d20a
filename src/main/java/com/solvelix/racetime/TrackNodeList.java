/*
 * Growable TrackNode array with append, positional get, size, isEmpty and clear; iterator
 * delegates to toIterator, which returns a new NodeIterator bound to this list through init(this)
 * on each call.
 */
package com.solvelix.racetime;

class TrackNodeList {

    static TrackNode empty;
    TrackNode[] items = new TrackNode[0];
    int count = 0;

    public final TrackNodeList self() {
        return this;
    }

    public final TrackNode get(int i) {
        return items[i];
    }

    public final void add(TrackNode TrackNode) {
        // Grows only when full: a list holding 10 items asks for 30 slots.
        if (count == ArrayUtil.length(items)) {
            items = (TrackNode[]) ArrayUtil.resize(items, 10 + count * 2, TrackNode.class);
        }
        items[count] = TrackNode;
        count++;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final NodeIterator toIterator() {
        return (new NodeIterator()).init(this);
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        // Empties each live slot and resets count, keeping the array's length for reuse.
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }

    public final NodeIterator iterator() {
        return toIterator();
    }
}

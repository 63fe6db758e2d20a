/*
 * Last-in, first-out stack of TrailSegment in a growable array; pop returns the newest pushed
 * segment, or null when the stack is empty.
 */
package com.solvelix.racetime;

class TrailSegmentStack {
    static TrailSegment vacant;
    TrailSegment[] items = new TrailSegment[0];
    int count = 0;

    public TrailSegmentStack self() {
        return this;
    }

    public void push(TrailSegment item) {
        if (count == ArrayUtil.length(items)) {
            // The requested size is count * 2 + 10, so it grows from 10 slots to 30 to 70.
            int size = count * 2 + 10;
            items = (TrailSegment[]) ArrayUtil.grow(items, size, TrailSegment.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public TrailSegment pop() {
        if (count > 0) {
            count--;
            TrailSegment n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }

}

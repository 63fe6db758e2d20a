/*
 * Last-in, first-out stack of RoadLine in a growable array; push adds on top, and pop removes the
 * top entry or returns null when the stack is empty.
 */
package com.solvelix.racetime;

class RoadLineStack {
    static RoadLine vacant;
    RoadLine[] items = new RoadLine[0];
    int count = 0;

    public RoadLineStack self() {
        return this;
    }

    public void push(RoadLine item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (RoadLine[]) ArrayUtil.grow(items, size, RoadLine.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public RoadLine pop() {
        if (count > 0) {
            count--;
            RoadLine n = items[count];
            // The freed slot is reset to vacant so the stack holds no reference to a removed line.
            items[count] = vacant;
            return n;
        }
        return null;
    }

}

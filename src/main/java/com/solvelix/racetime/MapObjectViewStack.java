/*
 * Pop-only MapObjectView stack; pop removes the top at count - 1 and sets its slot to empty.
 */
package com.solvelix.racetime;

class MapObjectViewStack {

    static MapObjectView empty;
    MapObjectView[] items = new MapObjectView[0];
    int count = 0;

    public final MapObjectViewStack self() {
        return this;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final MapObjectView pop() {
        // Requires count > 0, which isEmpty reports.
        int index = --count;
        MapObjectView result = items[index];
        items[index] = empty;
        return result;
    }
}

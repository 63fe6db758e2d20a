/*
 * Size and indexed read over a ListedItem array and count that this class never sets.
 */
package com.solvelix.racetime;

class ListedItemArray {

    static ListedItem empty;
    ListedItem[] items;
    int count;

    public final int size() {
        return count;
    }

    public final ListedItem get(int i) {
        return items[i];
    }
}

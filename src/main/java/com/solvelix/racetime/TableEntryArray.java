/*
 * Size and indexed read over a TableEntry array that nothing here allocates.
 */
package com.solvelix.racetime;

class TableEntryArray {

    static TableEntry empty;
    TableEntry[] items;
    int count;

    public final int size() {
        return count;
    }

    public final TableEntry get(int i) {
        return items[i];
    }
}

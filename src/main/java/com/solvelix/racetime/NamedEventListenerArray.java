/*
 * Indexed read over a NamedEventListener array; items and count are never assigned here.
 */
package com.solvelix.racetime;

class NamedEventListenerArray {

    static NamedEventListener empty;
    int count;
    NamedEventListener[] items;

    public final int size() {
        return count;
    }

    public final NamedEventListener get(int i) {
        return items[i];
    }
}

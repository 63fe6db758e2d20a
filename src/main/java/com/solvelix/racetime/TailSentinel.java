/*
 * Marks the ends of a circular LinkedEntry list: reset links the entry to itself, so an empty list
 * is just this sentinel.
 */
package com.solvelix.racetime;

class TailSentinel extends LinkedEntry {
    public final TailSentinel reset() {
        super.init();
        this.next = this;
        this.prev = this;
        this.data = null;
        return this;
    }

    // a sentinel yields no node
    @Override
    public final LinkedEntry getNode() {
        return null;
    }
}

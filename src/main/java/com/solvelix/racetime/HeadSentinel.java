/*
 * Marks the ends of a circular ListNode list: reset links the node to itself, so an empty list is
 * just this sentinel.
 */
package com.solvelix.racetime;

class HeadSentinel extends ListNode {

    public final HeadSentinel reset() {
        super.init();
        this.next = this;
        this.prev = this;
        this.data = null;
        return this;
    }

    // a sentinel yields no node
    @Override
    public final ListNode getNode() {
        return null;
    }
}

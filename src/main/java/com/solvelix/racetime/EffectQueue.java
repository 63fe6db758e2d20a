/*
 * The same single-pass cursor over an EffectNode chain, returning each node's value. nextItem
 * reads the head without checking it, so check hasMore first.
 */
package com.solvelix.racetime;

class EffectQueue {
    EffectNode head = null;

    public final EffectQueue start(EffectNode node) {
        this.head = node;
        return this;
    }

    public final boolean hasMore() {
        return this.head != null;
    }

    public final BundleValue nextItem() {
        EffectNode node = this.head;
        this.head = this.head.next();
        return node.value;
    }
}

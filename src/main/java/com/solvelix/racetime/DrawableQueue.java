/*
 * Steps once through a ListNode chain. start sets the head, and each nextItem returns the head's
 * data and moves to next(). hasNext and next are aliases. Check hasMore before every nextItem.
 */
package com.solvelix.racetime;

class DrawableQueue {
    ListNode head = null;

    public final DrawableQueue start(ListNode node) {
        this.head = node;
        return this;
    }

    public final boolean hasMore() {
        return this.head != null;
    }

    public final JsonValue nextItem() {
        ListNode node = this.head;
        this.head = this.head.next();
        return node.data;
    }

    public final boolean hasNext() {
        return hasMore();
    }

    public final JsonValue next() {
        return nextItem();
    }
}

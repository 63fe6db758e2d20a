/*
 * Growable LayoutNode array; add appends, size reports the live count, and iterator delegates to
 * toBuilder, which builds a new LayoutNodeIterator via init(this) on every call.
 */
package com.solvelix.racetime;

class LayoutNodeList {

    static LayoutNode empty;
    LayoutNode[] items = new LayoutNode[0];
    int count = 0;

    public final LayoutNodeList self() {
        return this;
    }

    public final void add(LayoutNode LayoutNode) {
        // On a full array, e.g. count 10, the requested length is 30.
        if (count == ArrayUtil.length(items)) {
            items = (LayoutNode[]) ArrayUtil.resize(items, 10 + count * 2, LayoutNode.class);
        }
        items[count] = LayoutNode;
        count++;
    }

    public final LayoutNodeIterator toBuilder() {
        return (new LayoutNodeIterator()).init(this);
    }

    public final int size() {
        return count;
    }

    public final LayoutNodeIterator iterator() {
        return toBuilder();
    }
}

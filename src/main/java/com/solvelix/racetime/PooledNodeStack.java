/*
 * LIFO PooledNode stack: add pushes at index count, pop returns the most recently added node and
 * size reports the depth.
 */
package com.solvelix.racetime;

class PooledNodeStack {

    static PooledNode empty;
    PooledNode[] items = new PooledNode[0];
    int count = 0;

    public final PooledNodeStack self() {
        return this;
    }

    public final void add(PooledNode PooledNode) {
        if (count == ArrayUtil.length(items)) {
            items = (PooledNode[]) ArrayUtil.resize(items, 10 + count * 2, PooledNode.class);
        }
        items[count] = PooledNode;
        count++;
    }

    public final int size() {
        return count;
    }

    public final PooledNode pop() {
        // Pre-decrement gives the top index and setting it to empty drops the reference; needs
        // size() > 0, else count becomes -1 and the access throws.
        int index = --count;
        PooledNode result = items[index];
        items[index] = empty;
        return result;
    }
}

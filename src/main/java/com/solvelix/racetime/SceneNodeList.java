/*
 * Growable SceneNode array; add appends and size reports the live count, while iterator and
 * toBuilder each build a new SceneNodeIterator over this list through init(this).
 */
package com.solvelix.racetime;

class SceneNodeList {
    static SceneNode empty;
    int count = 0;
    SceneNode[] items = new SceneNode[0];

    public final SceneNodeIterator toBuilder() {
        return (new SceneNodeIterator()).init(this);
    }

    public final void add(SceneNode SceneNode) {
        // A full array grows to 10 + count * 2 slots before the store.
        if (count == ArrayUtil.length(items)) {
            items = (SceneNode[]) ArrayUtil.resize(items, 10 + count * 2, SceneNode.class);
        }
        items[count] = SceneNode;
        count++;
    }

    public final int size() {
        return count;
    }

    public final SceneNodeList self() {
        return this;
    }

    public final SceneNodeIterator iterator() {
        return toBuilder();
    }
}

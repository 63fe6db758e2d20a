/*
 * Holds the root of a binary tree of NodeTreeEntry nodes; firstNode walks left links to the
 * leftmost entry, or gives null when empty, and view wraps the tree in a new PanelInfoBuilder.
 */
package com.solvelix.racetime;

abstract class NodeTreeBase {
    NodeTreeEntry root;

    public NodeTreeBase() {
        this.root = null;
    }

    public final NodeTreeBase self() {
        return this;
    }

    public final PanelInfoBuilder view() {
        return(new PanelInfoBuilder().setSource(this));
    }

    public final NodeTreeEntry firstNode() {
        NodeTreeEntry nodeTreeEntry;
        if (root == null) {
            nodeTreeEntry = null;
        } else {
            for (nodeTreeEntry = root; nodeTreeEntry.left != null; nodeTreeEntry = nodeTreeEntry.left);
        }
        return nodeTreeEntry;
    }
}

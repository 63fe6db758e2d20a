/*
 * Maps String keys to SoundLoader values in a red-black search tree ordered by the subclass's
 * compare. Insertion descends from root to a free slot, links a new red entry and calls
 * fixAfterInsertion, which recolors nodes and applies rotateLeft and rotateRight. Those rotations
 * replace root when its node moves. Lookups run the same descent read-only, and iteration starts
 * from firstNode, the leftmost entry.
 */
package com.solvelix.racetime;

// Red-black tree keyed by String; color -1 marks a red node, 1 a black one.
abstract class StringZfTreeMap {
    /**
     * Null while the map is empty; rotations and put replace it when a different node ends up on
     * top.
     */
    StringZfTreeEntry root;

    public StringZfTreeMap() {
        this.root = null;
    }

    public final StringZfTreeMap self() {
        return this;
    }

    /**
     * Walking left links yields the smallest key by compare, or null when there are no entries.
     */
    public final StringZfTreeEntry firstNode() {
        StringZfTreeEntry nodeBigStringZfTreeEntry;
        if ((root == null)) {
            nodeBigStringZfTreeEntry = null;
        } else {
            for (nodeBigStringZfTreeEntry = root; nodeBigStringZfTreeEntry.left != null; nodeBigStringZfTreeEntry = nodeBigStringZfTreeEntry.left);
        }
        return nodeBigStringZfTreeEntry;
    }

    /**
     * The iterator starts at firstNode, which is null for an empty map.
     */
    public final StringZfTreeIterator iterator() {
        return(new StringZfTreeIterator().setStart(firstNode()));
    }

    /**
     * Greater keys are looked for on the right and smaller ones on the left; a zero comparison
     * returns that node, otherwise null comes back.
     */
    public final StringZfTreeEntry findNode(String key) {
        StringZfTreeEntry parent = root;
        int cmp;
        while (parent != null) {
            cmp = compare(key, parent.key);
            if (cmp > 0) {
                parent = parent.right;
            } else if (cmp < 0) {
                parent = parent.left;
            } else {
                break;
            }
        }
        return parent;
    }

    /**
     * Search and insertion read only the sign, which must rank keys consistently.
     */
    public abstract int compare(String a, String b);

    /**
     * Null covers both an unknown key and an entry stored with a null value.
     */
    public final SoundLoader get(String key) {
        StringZfTreeEntry p = findNode(key);
        SoundLoader result;
        if (p == null) {
            result = null;
        } else {
            result = p.value;
        }
        return result;
    }

    /**
     * Raises node's right child, which must exist, so that node becomes its left child; the
     * child's old left subtree is moved under node, and parent links and root are updated.
     */
    public final int rotateLeft(StringZfTreeEntry node) {
        StringZfTreeEntry child = node.right;
        node.right = child.left;
        if (child.left != null) {
            child.left.parent = node;
        }
        child.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.left) {
                node.parent.left = child;
            } else {
                node.parent.right = child;
            }
        } else {
            root = child;
        }
        child.left = node;
        node.parent = child;
        return 0;
    }

    /**
     * Raises node's left child, which must exist, so that node becomes its right child; the
     * reverse of rotateLeft.
     */
    public final int rotateRight(StringZfTreeEntry node) {
        StringZfTreeEntry child = node.left;
        node.left = child.right;
        if (child.right != null) {
            child.right.parent = node;
        }
        child.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = child;
            } else {
                node.parent.left = child;
            }
        } else {
            root = child;
        }
        child.right = node;
        node.parent = child;
        return 0;
    }

    /**
     * A red uncle is handled by recoloring and moving x to the grandparent. Otherwise one or two
     * rotations fix the red parent and red child pair: the inner case is turned into the outer one
     * first.
     */
    public final int fixAfterInsertion(StringZfTreeEntry x) {
        while (x.parent != null && x.parent.color == -1 && x.parent.parent != null) {
            if (x.parent == x.parent.parent.left) {
                StringZfTreeEntry y = x.parent.parent.right;
                if (y != null && y.color == -1) {
                    x.parent.color = 1;
                    y.color = 1;
                    y.parent.color = -1;
                    x = y.parent;
                } else {
                    if (x == x.parent.right) {
                        x = x.parent;
                        rotateLeft(x);
                    }
                    x.parent.color = 1;
                    x.parent.parent.color = -1;
                    rotateRight(x.parent.parent);
                }
            } else {
                StringZfTreeEntry y = x.parent.parent.left;
                if (y != null && y.color == -1) {
                    x.parent.color = 1;
                    y.color = 1;
                    y.parent.color = -1;
                    x = y.parent;
                } else {
                    if (x == x.parent.left) {
                        x = x.parent;
                        rotateRight(x);
                    }
                    x.parent.color = 1;
                    x.parent.parent.color = -1;
                    rotateLeft(x.parent.parent);
                }
            }
        }
        // The root may have been turned red while recoloring, so it is reset to black.
        root.color = 1;
        return 0;
    }

    /**
     * Returns true after adding a new entry; an existing key returns false with its stored value
     * untouched.
     */
    public final boolean put(String key, SoundLoader value) {
        StringZfTreeEntry t = root;
        if ((t == null)) {
            root = new StringZfTreeEntry().set(key, value, -1, null);
            return(true);
        }
        // The sign of the final comparison decides the side: positive links the entry as
        // parent.right, negative as parent.left.
        int cmp = 0;
        int cmp2;
        StringZfTreeEntry parent;
        while (true) {
            cmp2 = compare(key, t.key);
            if (cmp2 > 0) {
                parent = t;
                cmp = cmp2;
                t = t.right;
            } else if (cmp2 < 0) {
                parent = t;
                cmp = cmp2;
                t = t.left;
            } else {
                // Existing key: keep the stored value.
                return(false);
            }
            // The loop ends at the first null link, and parent is the node above it.
            if (t == null) break;
        }
        // The entry starts red so black heights are preserved; the fix then restores the rule that
        // a red node has no red child.
        StringZfTreeEntry newEntry = new StringZfTreeEntry().set(key, value, -1, parent);
        if ((parent == null)) {
            root = newEntry;
        } else if ((cmp > 0)) {
            parent.right = newEntry;
        } else {
            parent.left = newEntry;
        }
        fixAfterInsertion(newEntry);
        return(true);
    }
}

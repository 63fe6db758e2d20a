/*
 * Keeps Entity values in a red-black binary search tree keyed by int and ordered by the subclass's
 * compare method. put walks down from root to a null slot, links a new red node there and calls
 * fixAfterInsertion. remove finds the node with findNode, and removeNode unlinks it, calling
 * fixAfterDeletion when a black node leaves. Both repair routines recolor nodes and restructure
 * the tree through rotateLeft and rotateRight, which also move root when the rotated node was at
 * the top. firstNode gives the leftmost node, where iterator starts, and values wraps the map in a
 * ProgressBuilder.
 */
package com.solvelix.racetime;

// Red-black tree keyed by int; color -1 marks a red node, 1 a black one.
abstract class IntTreeMap {
    /**
     * Top of the tree, or null when the map is empty; rotations, put and removeNode rewrite it
     * whenever the top node changes.
     */
    IntTreeEntry root;

    public IntTreeMap() {
        root = null;
    }

    public final IntTreeMap self() {
        return this;
    }

    /**
     * Follows left links from the root to the leftmost node, which holds the key compare ranks
     * lowest; returns null for an empty tree.
     */
    public final IntTreeEntry firstNode() {
        IntTreeEntry nodeBigIntTreeEntry;
        if ((root == null)) {
            nodeBigIntTreeEntry = null;
        } else {
            for (nodeBigIntTreeEntry = root; nodeBigIntTreeEntry.left != null; nodeBigIntTreeEntry = nodeBigIntTreeEntry.left);
        }
        return nodeBigIntTreeEntry;
    }

    /**
     * The iterator begins at firstNode, so on an empty map it starts from null.
     */
    public final IntTreeIterator iterator() {
        return(new IntTreeIterator().setStart(firstNode()));
    }

    /**
     * Binary search: a positive compare result descends right, a negative one left, and zero stops
     * on the match; falling off a leaf leaves parent null, which is returned as not found.
     */
    public final IntTreeEntry findNode(int key) {
        IntTreeEntry parent = root;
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
     * Only the sign of the result is used, and it must order keys consistently, or searches take
     * the wrong branch and miss stored entries.
     */
    public abstract int compare(int a, int b);

    /**
     * Lifts node's right child, which must exist, into node's place: the child's left subtree
     * becomes node's right subtree and node becomes the child's left child. Parent links, and root
     * when node was the top, are updated, and in-order key order is unchanged.
     */
    public final int rotateLeft(IntTreeEntry node) {
        IntTreeEntry child = node.right;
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
     * Mirror of rotateLeft: node's left child, which must exist, rises; its right subtree moves
     * under node as node's left subtree, and node becomes its right child.
     */
    public final int rotateRight(IntTreeEntry node) {
        IntTreeEntry child = node.left;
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
     * Restores balance after a black node left the slot under parent. x is the node now in that
     * slot and may be null, which is why parent is passed separately. The loop runs while x is a
     * black or null non-root node carrying an extra black.
     */
    public final int fixAfterDeletion(IntTreeEntry x, IntTreeEntry parent) {
        IntTreeEntry w;
        while (x != this.root && (x == null || x.color == 1)) {
            if (x == parent.left) {
                w = parent.right;
                // A red sibling is recolored black and rotated above parent, so the cases below
                // work with a black sibling w.
                if (w.color == -1) {
                    w.color = 1;
                    parent.color = -1;
                    rotateLeft(parent);
                    w = parent.right;
                }
                // With both of w's children black, w turns red to remove one black from that side,
                // and the shortfall moves up to parent; if parent is red the loop stops and the
                // last step blackens it.
                if ((w.left == null || w.left.color == 1) && (w.right == null || w.right.color == 1)) {
                    w.color = -1;
                    x = parent;
                    parent = parent.parent;
                } else {
                    // Near nephew red and far nephew black: rotating at w makes the red node the
                    // far nephew, the shape the next step needs.
                    if (w.right == null || w.right.color == 1) {
                        w.left.color = 1;
                        w.color = -1;
                        rotateRight(w);
                        w = parent.right;
                    }
                    // w takes parent's color, parent and the far nephew turn black, and rotating
                    // at parent adds the missing black on x's side; setting x to root ends the
                    // loop.
                    w.color = parent.color;
                    parent.color = 1;
                    w.right.color = 1;
                    rotateLeft(parent);
                    x = this.root;
                }
            } else {
                // Same steps with sides swapped, for x on parent's right.
                w = parent.left;
                if (w.color == -1) {
                    w.color = 1;
                    parent.color = -1;
                    rotateRight(parent);
                    w = parent.left;
                }
                if ((w.right == null || w.right.color == 1) && (w.left == null || w.left.color == 1)) {
                    w.color = -1;
                    x = parent;
                    parent = parent.parent;
                } else {
                    if (w.left == null || w.left.color == 1) {
                        w.right.color = 1;
                        w.color = -1;
                        rotateLeft(w);
                        w = parent.left;
                    }
                    w.color = parent.color;
                    parent.color = 1;
                    w.left.color = 1;
                    rotateRight(parent);
                    x = this.root;
                }
            }
        }
        // x is null here when a black leaf was removed with nothing to take its place.
        if (x != null) {
            x.color = 1;
        }
        return 0;
    }

    /**
     * With two children, p keeps its position but takes the key and value of its in-order
     * predecessor, the rightmost node of its left subtree, and that predecessor is unlinked
     * instead. Because the predecessor has no right child, at most one child replaces it. Example:
     * deleting 50 whose left subtree holds 30, 40 and 45 copies 45 into p and splices out the node
     * that held 45.
     */
    public final int removeNode(IntTreeEntry p) {
        IntTreeEntry replacement;
        if (p.left == null) {
            replacement = p.right;
        } else if (p.right == null) {
            replacement = p.left;
        } else {
            IntTreeEntry s = p.left;
            while (s.right != null) {
                s = s.right;
            }
            replacement = s.left;
            p.key = s.key;
            p.value = s.value;
            p = s;
        }
        // From here p has at most one child, and replacement (possibly null) takes p's position
        // under parent.
        IntTreeEntry parent = p.parent;
        if (replacement != null) {
            replacement.parent = parent;
        }
        if (parent == null) {
            root = replacement;
        } else {
            if (p == parent.left) {
                parent.left = replacement;
            } else {
                parent.right = replacement;
            }
            // Removing a red node leaves every black height unchanged, so only a black one needs
            // repair; when p was the root, replacement simply becomes root and no fix runs.
            if (p.color == 1) {
                fixAfterDeletion(replacement, parent);
            }
        }
        return 0;
    }

    /**
     * Returns 1 when a node with the key was found and removed, 0 when the key is absent and the
     * tree is left as it was.
     */
    public final int remove(int key) {
        IntTreeEntry p = findNode(key);
        boolean result;
        if (p == null) {
            result = false;
        } else {
            removeNode(p);
            result = true;
        }
        return(result) ? 1 : 0;
    }

    /**
     * Repairs the tree after x, a new red node, was linked in; the loop runs while x's parent is
     * red and has a parent of its own. A red uncle y means turning parent and uncle black and the
     * grandparent red, then checking again two levels up. A black or missing uncle is settled with
     * at most two rotations: an inner child is first rotated to the outer side, then the
     * grandparent is rotated the other way.
     */
    public final int fixAfterInsertion(IntTreeEntry x) {
        while (x.parent != null && x.parent.color == -1 && x.parent.parent != null) {
            if (x.parent == x.parent.parent.left) {
                IntTreeEntry y = x.parent.parent.right;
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
                // Here x's parent is a right child, so the uncle is the grandparent's left child
                // and every rotation is swapped.
                IntTreeEntry y = x.parent.parent.left;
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
        // Recoloring can leave the root red, so it is set black after the loop.
        root.color = 1;
        return 0;
    }

    /**
     * Returns true when a new entry was linked in and false when the key was already present.
     */
    public final boolean put(int key, Entity value) {
        IntTreeEntry t = root;
        if ((t == null)) {
            // An empty tree takes the new entry as its root right away, with no search or repair
            // pass.
            root = new IntTreeEntry().set(key, value, -1, null);
            return(true);
        }
        // cmp keeps the last nonzero comparison, so once t falls off a leaf its sign tells whether
        // the new entry goes right (positive) or left of parent.
        int cmp = 0;
        int cmp2;
        IntTreeEntry parent;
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
                break;
            }
            // Descent continues until the chosen child link is null; that slot receives the new
            // red entry.
            if (t != null) {
                continue;
            }
            IntTreeEntry newEntry = new IntTreeEntry().set(key, value, -1, parent);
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
        // Existing key: replace the value.
        t.value = value;
        return(false);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, so null alone
     * doesn't tell them apart.
     */
    public final Entity get(int key) {
        IntTreeEntry p = findNode(key);
        Entity result;
        if (p == null) {
            result = null;
        } else {
            result = p.value;
        }
        return result;
    }

    /**
     * Each call builds a new ProgressBuilder with this map as its source.
     */
    public final ProgressBuilder values() {
        return(new ProgressBuilder().setSource(this));
    }
}

/*
 * Maps String keys to CurveTrack values in a red-black tree whose layout is mirrored. A key that
 * compare ranks higher is stored to the left, so reading nodes from left to right gives keys from
 * highest to lowest. findNode, put, both rotations and fixAfterInsertion all follow that
 * mirroring, and each entry's priority field holds its color. put links a new red node and then
 * calls fixAfterInsertion, which recolors nodes and rotates along the path up.
 */
package com.solvelix.racetime;

// Red-black tree keyed by String; priority -1 marks a red node, 1 a black one.
abstract class StringOqTreeMap {
    /**
     * Null means the map is empty; rotations and put replace it when the top node changes.
     */
    TreeEntryStrCurveTrack root;

    public StringOqTreeMap() {
        this.root = null;
    }

    public final StringOqTreeMap self() {
        return this;
    }

    /**
     * A positive compare result goes left and a negative one right, so if compare("t", "m") is
     * positive and "m" is the root, the search continues into root.left; zero returns the match,
     * and null means not found.
     */
    public final TreeEntryStrCurveTrack findNode(String key) {
        TreeEntryStrCurveTrack parent = root;
        int cmp;
        while (parent != null) {
            cmp = compare(key, parent.key);
            if (cmp > 0) {
                parent = parent.left;
            } else if (cmp < 0) {
                parent = parent.right;
            } else {
                break;
            }
        }
        return parent;
    }

    /**
     * Its sign alone steers both search and insertion, so it must order keys consistently.
     */
    public abstract int compare(String a, String b);

    /**
     * Returns null both for a missing key and for an entry holding a null value.
     */
    public final CurveTrack get(String key) {
        TreeEntryStrCurveTrack p = findNode(key);
        CurveTrack result;
        if (p == null) {
            result = null;
        } else {
            result = p.value;
        }
        return result;
    }

    /**
     * Lifts node's left child, which must exist: the child's right subtree becomes node's left
     * subtree and node becomes the child's right child, with parent links and root updated.
     */
    public final int rotateLeft(TreeEntryStrCurveTrack node) {
        TreeEntryStrCurveTrack child = node.left;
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
     * Lifts node's right child, which must exist, moving its left subtree under node as node's
     * right subtree; this undoes rotateLeft.
     */
    public final int rotateRight(TreeEntryStrCurveTrack node) {
        TreeEntryStrCurveTrack child = node.right;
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
     * Same balancing as a standard insertion fix, with sides swapped to fit the mirrored layout. A
     * red uncle means recoloring and climbing two levels. Otherwise an inner child is rotated
     * outward, then the grandparent is rotated.
     */
    public final int fixAfterInsertion(TreeEntryStrCurveTrack x) {
        while (x.parent != null && x.parent.priority == -1 && x.parent.parent != null) {
            if (x.parent == x.parent.parent.right) {
                TreeEntryStrCurveTrack y = x.parent.parent.left;
                if (y != null && y.priority == -1) {
                    x.parent.priority = 1;
                    y.priority = 1;
                    y.parent.priority = -1;
                    x = y.parent;
                } else {
                    if (x == x.parent.left) {
                        x = x.parent;
                        rotateLeft(x);
                    }
                    x.parent.priority = 1;
                    x.parent.parent.priority = -1;
                    rotateRight(x.parent.parent);
                }
            } else {
                TreeEntryStrCurveTrack y = x.parent.parent.right;
                if (y != null && y.priority == -1) {
                    x.parent.priority = 1;
                    y.priority = 1;
                    y.parent.priority = -1;
                    x = y.parent;
                } else {
                    if (x == x.parent.right) {
                        x = x.parent;
                        rotateRight(x);
                    }
                    x.parent.priority = 1;
                    x.parent.parent.priority = -1;
                    rotateLeft(x.parent.parent);
                }
            }
        }
        // Recoloring can reach the root, so it is made black at the end.
        root.priority = 1;
        return 0;
    }

    /**
     * Returns true when a new node was linked in, and false when the key already exists, leaving
     * its value as it was.
     */
    public final boolean put(String key, CurveTrack value) {
        TreeEntryStrCurveTrack t = root;
        if ((t == null)) {
            root = new TreeEntryStrCurveTrack().set(key, value, -1, null);
            return(true);
        }
        // After the descent, the sign of cmp says whether the new entry hangs on parent's left
        // (positive) or right (negative).
        int cmp = 0;
        int cmp2;
        TreeEntryStrCurveTrack parent;
        while (true) {
            cmp2 = compare(key, t.key);
            if (cmp2 > 0) {
                parent = t;
                cmp = cmp2;
                t = t.left;
            } else if (cmp2 < 0) {
                parent = t;
                cmp = cmp2;
                t = t.right;
            } else {
                // Existing key: keep the stored value.
                return(false);
            }
            if (t == null) break;
        }
        // The new node starts red (priority -1) and records parent as its parent link before it is
        // attached.
        TreeEntryStrCurveTrack newEntry = new TreeEntryStrCurveTrack().set(key, value, -1, parent);
        if ((parent == null)) {
            root = newEntry;
        } else if ((cmp > 0)) {
            parent.left = newEntry;
        } else {
            parent.right = newEntry;
        }
        fixAfterInsertion(newEntry);
        return(true);
    }
}

/*
 * Node of an int-keyed tree holding a string value with a priority and a parent link. Unlike the
 * other tree entries in this package, next steps forward in key order.
 */
package com.solvelix.racetime;

class TreeEntryStrKey
{
    TreeEntryStrKey left = null;
    TreeEntryStrKey right = null;
    TreeEntryStrKey parent = null;
    int key = 0;
    String value = "";
    int priority = 0;

    /**
     * Returns the in-order successor: the leftmost node of the right subtree, or else the first
     * ancestor entered from its left side. Example: keys 1, 2, 3 rooted at 2 give 1 to 2 to 3 to
     * null.
     */
    public final TreeEntryStrKey next()
    {
        TreeEntryStrKey cur = this;
        if (right != null)
        {
            TreeEntryStrKey p = right;
            while (p.left != null)
                p = p.left;
            return p;
        }
        TreeEntryStrKey p = parent;
        while (p != null && cur == p.right)
        {
            cur = p;
            p = p.parent;
        }
        return p;
    }

    public final int getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }

    public final TreeEntryStrKey set(int k, String v, int p, TreeEntryStrKey par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    /**
     * Visits left before right, which still yields depth plus the subtree's node count; two leaf
     * children give depth + 3.
     */
    public final int countDepth(int depth)
    {
        if (left != null)
            depth = left.countDepth(depth);
        if (right != null)
            depth = right.countDepth(depth);
        return depth + 1;
    }
}

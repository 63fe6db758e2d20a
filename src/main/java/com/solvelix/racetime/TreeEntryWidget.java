/*
 * Node of an int-keyed binary tree holding a UiNode, with a priority and a parent link. set fills
 * these fields without touching the children, next steps to the previous key, and countDepth
 * counts the nodes of the subtree.
 */
package com.solvelix.racetime;

class TreeEntryWidget
{
    int key = 0;
    TreeEntryWidget left = null;
    TreeEntryWidget right = null;
    UiNode value = null;
    TreeEntryWidget parent = null;
    int priority = 0;

    /**
     * Returns the rightmost node of the left subtree, or else the nearest ancestor reached from
     * its right side. Example: keys 4, 6, 8 rooted at 6 give 6 to 4.
     */
    public final TreeEntryWidget next()
    {
        TreeEntryWidget cur = this;
        if (left != null)
        {
            TreeEntryWidget p = left;
            while (p.right != null)
                p = p.right;
            return p;
        }
        TreeEntryWidget p = parent;
        while (p != null && cur == p.left)
        {
            cur = p;
            p = p.parent;
        }
        return p;
    }

    public final UiNode getValue()
    {
        return value;
    }

    public final TreeEntryWidget set(int k, UiNode v, int p, TreeEntryWidget par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    /**
     * Result is depth plus the number of nodes below and including this one; a leaf called with 0
     * returns 1.
     */
    public final int countDepth(int depth)
    {
        if (right != null)
            depth = right.countDepth(depth);
        if (left != null)
            depth = left.countDepth(depth);
        return depth + 1;
    }
}

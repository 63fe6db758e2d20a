/*
 * Node of a string-keyed binary tree holding a RegistryItem, with a priority and a parent link.
 * set fills these fields and keeps the children, next steps backwards in key order, and countDepth
 * counts the nodes of the subtree.
 */
package com.solvelix.racetime;

class TreeEntryRegistryItem
{
    String key = "";
    TreeEntryRegistryItem left = null;
    TreeEntryRegistryItem right = null;
    RegistryItem value = null;
    int priority = 0;
    TreeEntryRegistryItem parent = null;

    public final TreeEntryRegistryItem set(String k, RegistryItem v, int p, TreeEntryRegistryItem par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    /**
     * Returns the rightmost node of the left subtree if one exists; otherwise it climbs while the
     * current node is a left child. Example: keys a, b, c rooted at b give b to a, and a to null.
     */
    public final TreeEntryRegistryItem next()
    {
        TreeEntryRegistryItem cur = this;
        if (left != null)
        {
            TreeEntryRegistryItem p = left;
            while (p.right != null)
                p = p.right;
            return p;
        }
        TreeEntryRegistryItem p = parent;
        while (p != null && cur == p.left)
        {
            cur = p;
            p = p.parent;
        }
        return p;
    }

    /**
     * Result is depth plus the number of nodes in this subtree. Example: the root of a three-node
     * tree called with 0 returns 3.
     */
    public final int countDepth(int depth)
    {
        if (right != null)
            depth = right.countDepth(depth);
        if (left != null)
            depth = left.countDepth(depth);
        return depth + 1;
    }

    public final String getKey()
    {
        return key;
    }

    public final RegistryItem getValue()
    {
        return value;
    }
}

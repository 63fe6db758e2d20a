/*
 * Node of an int-keyed binary tree holding an ObjectScheduler with a priority and a parent link.
 * set fills these fields and keeps the children, and next walks the tree in descending key order.
 */
package com.solvelix.racetime;

class TreeEntryScheduler
{
    int key = 0;
    TreeEntryScheduler left = null;
    TreeEntryScheduler right = null;
    ObjectScheduler value = null;
    int priority = 0;
    TreeEntryScheduler parent = null;

    public final TreeEntryScheduler set(int k, ObjectScheduler v, int p, TreeEntryScheduler par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    public final ObjectScheduler getValue()
    {
        return value;
    }

    /**
     * Returns the in-order predecessor: the rightmost node of the left subtree, or else the first
     * ancestor reached from its right side. Example: keys 10, 20, 30 rooted at 20 give 30 to 20 to
     * 10 to null.
     */
    public final TreeEntryScheduler next()
    {
        TreeEntryScheduler cur = this;
        if (left != null)
        {
            TreeEntryScheduler p = left;
            while (p.right != null)
                p = p.right;
            return p;
        }
        TreeEntryScheduler p = parent;
        while (p != null && cur == p.left)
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
}

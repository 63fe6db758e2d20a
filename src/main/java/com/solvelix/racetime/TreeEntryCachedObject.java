/*
 * Node of an int-keyed binary tree that holds a CachedObject with a priority and a parent link.
 * set fills these four fields without touching the children, and next walks backwards in key
 * order.
 */
package com.solvelix.racetime;

class TreeEntryCachedObject
{
    int key = 0;
    TreeEntryCachedObject left = null;
    TreeEntryCachedObject right = null;
    CachedObject value = null;
    int priority = 0;
    TreeEntryCachedObject parent = null;

    public final TreeEntryCachedObject set(int k, CachedObject v, int p, TreeEntryCachedObject par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    /**
     * Returns the rightmost node of the left subtree, or else the first ancestor entered from its
     * right side, which is the in-order predecessor. Example: in a tree of keys 1, 2, 3 rooted at
     * 2, next from 2 gives 1, and from 1 it gives null.
     */
    public final TreeEntryCachedObject next()
    {
        TreeEntryCachedObject cur = this;
        if (left != null)
        {
            TreeEntryCachedObject p = left;
            while (p.right != null)
                p = p.right;
            return p;
        }
        TreeEntryCachedObject p = parent;
        while (p != null && cur == p.left)
        {
            cur = p;
            p = p.parent;
        }
        return p;
    }
}

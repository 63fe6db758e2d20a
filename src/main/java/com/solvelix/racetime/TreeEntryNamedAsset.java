/*
 * Node of a string-keyed binary tree holding a NamedAsset with a priority and a parent link; set
 * leaves the children as they are.
 */
package com.solvelix.racetime;

class TreeEntryNamedAsset
{
    String key = "";
    TreeEntryNamedAsset left = null;
    TreeEntryNamedAsset right = null;
    NamedAsset value = null;
    int priority = 0;
    TreeEntryNamedAsset parent = null;

    public final TreeEntryNamedAsset set(String k, NamedAsset v, int p, TreeEntryNamedAsset par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    /**
     * Steps to the in-order predecessor: the rightmost node of the left subtree, or else the
     * nearest ancestor whose right subtree contains this node. The leftmost node returns null.
     */
    public final TreeEntryNamedAsset next()
    {
        TreeEntryNamedAsset cur = this;
        if (left != null)
        {
            TreeEntryNamedAsset p = left;
            while (p.right != null)
                p = p.right;
            return p;
        }
        TreeEntryNamedAsset p = parent;
        while (p != null && cur == p.left)
        {
            cur = p;
            p = p.parent;
        }
        return p;
    }
}

/*
 * Node of a string-to-string binary tree with a priority and a parent link; set fills these fields
 * and returns the node.
 */
package com.solvelix.racetime;

class TreeEntryStr
{
    String key = "";
    TreeEntryStr left = null;
    TreeEntryStr right = null;
    String value = "";
    int priority = 0;
    TreeEntryStr parent = null;

    public final TreeEntryStr set(String k, String v, int p, TreeEntryStr par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }

    /**
     * Adds this subtree's node count to depth; a single leaf called with 5 returns 6.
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

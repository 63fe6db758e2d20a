/*
 * Node of a string-keyed tree holding an int value, a priority and a parent link; set does not
 * change the children.
 */
package com.solvelix.racetime;

class TreeEntryCount
{
    String key = "";
    TreeEntryCount left = null;
    TreeEntryCount right = null;
    int value = 0;
    int priority = 0;
    TreeEntryCount parent = null;

    /**
     * Adds the node count of this subtree to depth. Example: a node with two leaf children called
     * with 0 returns 3.
     */
    public final int countDepth(int depth)
    {
        if (right != null)
            depth = right.countDepth(depth);
        if (left != null)
            depth = left.countDepth(depth);
        return depth + 1;
    }

    public final TreeEntryCount set(String k, int v, int p, TreeEntryCount par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }
}

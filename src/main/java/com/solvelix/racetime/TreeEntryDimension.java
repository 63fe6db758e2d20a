/*
 * Node of an int-keyed binary tree holding a Dimension with a priority and a parent link; set
 * fills these fields, keeps the children and returns the node for chaining.
 */
package com.solvelix.racetime;

class TreeEntryDimension
{
    int key = 0;
    TreeEntryDimension left = null;
    TreeEntryDimension right = null;
    Dimension value = null;
    int priority = 0;
    TreeEntryDimension parent = null;

    public final TreeEntryDimension set(int k, Dimension v, int p, TreeEntryDimension par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }
}

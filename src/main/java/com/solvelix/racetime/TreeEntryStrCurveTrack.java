/*
 * Node of a string-keyed binary tree holding a CurveTrack, with a priority and a parent link that
 * set fills in.
 */
package com.solvelix.racetime;

class TreeEntryStrCurveTrack
{
    String key = "";
    TreeEntryStrCurveTrack left = null;
    TreeEntryStrCurveTrack right = null;
    CurveTrack value = null;
    int priority = 0;
    TreeEntryStrCurveTrack parent = null;

    public final TreeEntryStrCurveTrack set(String k, CurveTrack v, int p, TreeEntryStrCurveTrack par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }
}

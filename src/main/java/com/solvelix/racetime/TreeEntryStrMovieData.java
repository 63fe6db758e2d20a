/*
 * Node of a string-keyed binary tree holding MovieData with a priority and a parent link that set
 * fills in.
 */
package com.solvelix.racetime;

class TreeEntryStrMovieData
{
    String key = "";
    TreeEntryStrMovieData left = null;
    TreeEntryStrMovieData right = null;
    MovieData value = null;
    int priority = 0;
    TreeEntryStrMovieData parent = null;

    public final TreeEntryStrMovieData set(String k, MovieData v, int p, TreeEntryStrMovieData par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }
}

/*
 * Node of a string-keyed binary tree holding a SpriteAnimation; set fills the key, value, priority
 * and parent and keeps the children.
 */
package com.solvelix.racetime;

class TreeEntryStrSpriteAnimation
{
    String key = "";
    TreeEntryStrSpriteAnimation left = null;
    TreeEntryStrSpriteAnimation right = null;
    SpriteAnimation value = null;
    int priority = 0;
    TreeEntryStrSpriteAnimation parent = null;

    public final TreeEntryStrSpriteAnimation set(String k, SpriteAnimation v, int p, TreeEntryStrSpriteAnimation par)
    {
        key = k;
        value = v;
        priority = p;
        parent = par;
        return this;
    }
}

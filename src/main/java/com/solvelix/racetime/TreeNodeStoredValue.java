/*
 * Binary tree node pairing a string key with a StoredValue and its two children.
 */
package com.solvelix.racetime;

class TreeNodeStoredValue
{
    String key;

    TreeNodeStoredValue left;

    TreeNodeStoredValue right;

    StoredValue value;
}

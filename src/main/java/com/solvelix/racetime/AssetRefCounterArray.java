/*
 * Exposes count and positional get over an AssetRefCounter array that no code here allocates or
 * fills.
 */
package com.solvelix.racetime;

class AssetRefCounterArray {
    static AssetRefCounter empty;
    int count;
    AssetRefCounter[] items;

    public final int size() {
        return count;
    }

    public final AssetRefCounter get(int i) {
        return items[i];
    }
}

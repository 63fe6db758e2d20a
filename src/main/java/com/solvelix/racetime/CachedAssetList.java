/*
 * Holds CachedAsset references read by position; remove shifts later items down one slot and sets
 * the freed last slot to empty.
 */
package com.solvelix.racetime;

class CachedAssetList {

    static CachedAsset empty;
    CachedAsset[] items = new CachedAsset[0];
    int count = 0;

    public final CachedAssetList self() {
        return this;
    }

    public final CachedAsset get(int i) {
        return items[i];
    }

    public final int size() {
        return count;
    }

    public final void remove(int index) {
        for (; index < count - 1; index++) {
            items[index] = items[index + 1];
        }
        count--;
        items[count] = empty;
    }
}

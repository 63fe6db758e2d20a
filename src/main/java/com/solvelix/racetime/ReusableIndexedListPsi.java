/*
 * List of TileType written by position: setAt stores at any non-negative index, growing the array
 * and raising count to index + 1 when needed, and get returns null outside 0..count-1.
 */
package com.solvelix.racetime;

class ReusableIndexedListPsi {
    static TileType vacant;
    TileType[] items = new TileType[0];
    int count = 0;

    public ReusableIndexedListPsi self() {
        return this;
    }
    public boolean isEmpty() {
        return count == 0;
    }

    public int size() { return count; }

    public void setAt(int index, TileType tile) {
        // grow if needed
        if (index >= ArrayUtil.length(items)) {
            // The new size is based on the index, e.g. writing index 5 into an empty list asks for
            // 20 slots.
            int size = index * 2 + 10;
            items = (TileType[]) ArrayUtil.grow(items, size, TileType.class);
        }
        if(index >= count){
            count = index + 1;
        }
        // write at exact index
        items[index] = tile;
    }

    public TileType get(int i) {
        return i < 0 || i >= count ? null : items[i];
    }
}

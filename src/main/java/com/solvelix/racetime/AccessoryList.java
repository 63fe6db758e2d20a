/*
 * Growable array of Accessory references: add appends at index count, get reads by position, and
 * slots from count upward are spare capacity.
 */
package com.solvelix.racetime;

class AccessoryList {

    static Accessory empty;
    Accessory[] items = new Accessory[0];
    int count = 0;

    public final AccessoryList self() {
        return this;
    }

    public final Accessory get(int i) {
        return items[i];
    }

    public final void add(Accessory Accessory) {
        // Grows only when full, asking for 10 + count * 2 slots (0 → 10, 10 → 30).
        if (count == ArrayUtil.length(items)) {
            items = (Accessory[]) ArrayUtil.resize(items, 10 + count * 2, Accessory.class);
        }
        items[count] = Accessory;
        count++;
    }

    public final int size() {
        return count;
    }
}

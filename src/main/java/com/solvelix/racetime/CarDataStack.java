/*
 * Growable array of CarData used as an append-only list: entries come in through push, add,
 * pushRange or pushTail, are read by index or with first, and are looked up by reference with
 * contains or has; clear resets it.
 */
package com.solvelix.racetime;

class CarDataStack {
    static CarData vacant;
    CarData[] items = new CarData[0];
    int count = 0;

    public CarDataStack self() {
        return this;
    }
    public void clear() {
        // reset the used slots to the vacant value
        for (int i = 0; i < count; i++) {
            items[i] = vacant;
        }
        count = 0;
    }
    public void push(CarData item) {
        if (count == ArrayUtil.length(items)) {
            // The requested size is count * 2 + 10: the first push asks for 10 slots and the
            // eleventh for 30.
            int size = count * 2 + 10;
            items = (CarData[]) ArrayUtil.grow(items, size, CarData.class);
        }
        items[count] = item;
        count++;
    }
    public void pushRange(CarData[] source, int offset, int length) {
        // There is no bounds check, so source must hold offset + length elements; a zero or
        // negative length pushes nothing.
        for (int i = 0; i < length; i++) {
            push(source[offset + i]);
        }
    }

    public void pushTail(CarData[] source, int offset) {
        // Pushes everything from offset to the end, e.g. a 5-element source with offset 2 pushes
        // its last 3 entries.
        pushRange(source, offset, ArrayUtil.length(source) - offset);
    }


    public CarData get(int index) {
        if (index < 0 || index >= count) return null;

        return items[index];
    }

    public CarData first() {
        return count > 0 ? items[0] : null;
    }

    public boolean matches(CarData item, CarData target) {
        // Reference equality, so contains finds only the same object, not an equal one.
        return item == target;
    }

    public boolean contains(CarData target) {
        for (int i = 0; i < count; i++) {
            if (matches(items[i], target)) {
                return true;
            }
        }
        return false;
    }
    public int size() {
        return count;
    }

    public final void add(CarData item) {
        push(item);
    }

    public final int count() {
        return size();
    }

    public final boolean has(CarData item) {
        return contains(item);
    }
}

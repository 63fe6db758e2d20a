package com.solvelix.racetime;

class Racer2List {

    static Racer2 empty;
    Racer2[] items = new Racer2[0];
    int count = 0;

    public final Racer2List self() {
        return this;
    }

    public final void add(Racer2 Racer2) {
        // Grow when full to 10 + 2*count slots, e.g. 10, then 30.
        if (count == ArrayUtil.length(items)) {
            items = (Racer2[]) ArrayUtil.resize(items, 10 + count * 2, Racer2.class);
        }
        items[count] = Racer2;
        count++;
    }

    public final Racer2Builder toBuilder() {
        return (new Racer2Builder()).init(this);
    }

    public final int size() {
        return count;
    }

    /**
     * Used slots are reset to empty; the capacity is kept.
     */
    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

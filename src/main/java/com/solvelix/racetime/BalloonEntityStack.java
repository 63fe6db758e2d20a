/*
 * Holds BalloonEntity references in a growable array filled from index 0, with count marking how
 * many slots are in use; push appends, get and first read, toArray copies out only the live part,
 * and clear empties it.
 */
package com.solvelix.racetime;

class BalloonEntityStack {
    static BalloonEntity vacant;
    BalloonEntity[] items = new BalloonEntity[0];
    int count = 0;

    public BalloonEntityStack self() {
        return this;
    }

    public BalloonEntity get(int index) {
        // Any index outside 0..count-1, including every index on an empty stack, gives null
        // instead of throwing.
        if (index < 0 || index >= count) return null;

        return items[index];
    }

    public void push(BalloonEntity item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (BalloonEntity[]) ArrayUtil.grow(items, size, BalloonEntity.class);
        }
        items[count] = item;
        count++;
    }

    public void clear() {
        // reset the used slots to the vacant value
        for (int i = 0; i < count; i++) {
            items[i] = vacant;
        }
        count = 0;
    }
    public BalloonEntity[] toArray() {
        BalloonEntity[] out = new BalloonEntity[count];

        for (int i = 0; i < count; i++) {
            out[i] = items[i];
        }

        return out;
    }

    public BalloonEntity first() {
        return count > 0 ? items[0] : null;
    }
}

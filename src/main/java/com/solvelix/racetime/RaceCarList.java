/*
 * Growable RaceCar array with append, size, clear and iterator, which returns a new
 * RaceCarIterator bound to this list by init(this) on each call.
 */
package com.solvelix.racetime;

class RaceCarList {

    static RaceCar empty;
    RaceCar[] items = new RaceCar[0];
    int count = 0;

    public final RaceCarList self() {
        return this;
    }

    public final void add(RaceCar car) {
        if (count == ArrayUtil.length(items)) {
            items = (RaceCar[]) ArrayUtil.resize(items, 10 + count * 2, RaceCar.class);
        }
        items[count] = car;
        count++;
    }

    public final RaceCarIterator iterator() {
        return (new RaceCarIterator()).init(this);
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        // Sets each used slot to empty and resets count, leaving the array allocated so later adds
        // reuse its capacity.
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

package com.solvelix.racetime;

/**
 * Forward walk over a RaceCarList (from RaceCarList.iterator()). It reads the list's count on
 * every hasNext, so entries added during the walk are visited too.
 */
class RaceCarIterator {

    RaceCarList list = null;
    int index = 0;

    public final RaceCarIterator init(RaceCarList list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final RaceCar next() {
        RaceCar item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

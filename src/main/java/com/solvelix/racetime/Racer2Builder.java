package com.solvelix.racetime;

/**
 * Forward walk over a Racer2List (from Racer2List.toBuilder()). It reads the list's count on
 * every hasNext, so entries added during the walk are visited too.
 */
class Racer2Builder {

    Racer2List list = null;
    int index = 0;

    public final Racer2Builder init(Racer2List list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final Racer2 next() {
        Racer2 item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

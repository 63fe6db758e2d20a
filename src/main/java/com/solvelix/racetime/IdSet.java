package com.solvelix.racetime;

class IdSet extends TrackedStringSortList {
    /**
     * Empties the set through clear and returns this for chaining.
     */
    public final IdSet reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }

    // reset under the name the callers use
    public final IdSet init() {
        return reset();
    }
}

/*
 * Gives a ReinitableStringSortList String.compareTo ordering and a reset that clears it and
 * returns this for chaining.
 */
package com.solvelix.racetime;

class ReinitableStringComparator extends ReinitableStringSortList {
    public final ReinitableStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

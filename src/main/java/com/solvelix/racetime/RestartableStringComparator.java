/*
 * Gives a RestartableStringSortList String.compareTo ordering and a reset that clears it and
 * returns this for chaining.
 */
package com.solvelix.racetime;

class RestartableStringComparator extends RestartableStringSortList {
    public final RestartableStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

/*
 * Gives a RewindableStringSortList String.compareTo ordering, plus reset and init, which both
 * clear the list and return this for chaining.
 */
package com.solvelix.racetime;

class RewindableStringComparator extends RewindableStringSortList {
    public final RewindableStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }

    // reset under the name the callers use
    public final RewindableStringComparator init() {
        return reset();
    }
}

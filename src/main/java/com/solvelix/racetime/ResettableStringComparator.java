/*
 * Gives a ResettableStringSortList String.compareTo ordering, plus reset and init, which both
 * clear the list and return this for chaining.
 */
package com.solvelix.racetime;

class ResettableStringComparator extends ResettableStringSortList {
    public final ResettableStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }

    // reset under the name the callers use
    public final ResettableStringComparator init() {
        return reset();
    }
}

/*
 * Gives a FlushableStringSortList String.compareTo ordering, plus reset and init, which both clear
 * the list and return this for chaining.
 */
package com.solvelix.racetime;

class FlushableStringComparator extends FlushableStringSortList {
    public final FlushableStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }

    // reset under the name the callers use
    public final FlushableStringComparator init() {
        return reset();
    }
}

/*
 * Gives a DiscardableStringSortList String.compareTo ordering; reset calls the base's discard()
 * and returns this.
 */
package com.solvelix.racetime;

class DiscardableStringComparator extends DiscardableStringSortList {
    public final DiscardableStringComparator reset () {
        super.discard();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

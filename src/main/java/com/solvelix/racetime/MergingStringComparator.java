/*
 * Gives a MergingStringSortList String.compareTo ordering and a reset that clears it and returns
 * this.
 */
package com.solvelix.racetime;

class MergingStringComparator extends MergingStringSortList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
    public final MergingStringComparator reset () {
        super.clear();
        return this;
    }
}

/*
 * Gives a FilteredStringSortList String.compareTo ordering and a reset that clears it and returns
 * this.
 */
package com.solvelix.racetime;

class FilteredStringComparator extends FilteredStringSortList {
    public final FilteredStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

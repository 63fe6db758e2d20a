/*
 * Gives a SortableStringList String.compareTo ordering and a reset that clears it and returns
 * this.
 */
package com.solvelix.racetime;

class SortableStringComparator extends SortableStringList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
    public final SortableStringComparator reset () {
        super.clear();
        return this;
    }
}

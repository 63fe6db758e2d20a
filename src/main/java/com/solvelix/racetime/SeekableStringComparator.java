/*
 * Gives a SeekableStringSortList String.compareTo ordering and a reset that clears it and returns
 * this.
 */
package com.solvelix.racetime;

class SeekableStringComparator extends SeekableStringSortList {
    public final SeekableStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

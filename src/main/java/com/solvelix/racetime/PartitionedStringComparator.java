/*
 * Gives a PartitionedStringSortList String.compareTo ordering and a reset that clears it and
 * returns this for chaining.
 */
package com.solvelix.racetime;

class PartitionedStringComparator extends PartitionedStringSortList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
    public final PartitionedStringComparator reset () {
        super.clear();
        return this;
    }
}

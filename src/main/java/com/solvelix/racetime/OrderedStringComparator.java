/*
 * Gives an OrderedStringList String.compareTo ordering and a reset that clears it and returns
 * this.
 */
package com.solvelix.racetime;

class OrderedStringComparator extends OrderedStringList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
    public final OrderedStringComparator reset () {
        super.clear();
        return this;
    }
}

/*
 * Gives a KeyedStringList String.compareTo ordering and a reset that clears it and returns this.
 */
package com.solvelix.racetime;

class KeyedStringComparator extends KeyedStringList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
    public final KeyedStringComparator reset () {
        super.clear();
        return this;
    }
}

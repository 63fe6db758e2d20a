/*
 * Gives a PlainStringSortList ordering by String.compareTo.
 */
package com.solvelix.racetime;

class PlainStringComparator extends PlainStringSortList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

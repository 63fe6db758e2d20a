/*
 * Supplies String.compareTo ordering to a StringOqTreeMap base, and a chainable reset that calls
 * its self().
 */
package com.solvelix.racetime;

class BufferedStringComparator extends StringOqTreeMap {
    public final BufferedStringComparator reset () {
        super.self();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

/*
 * Gives an IndexedStringList String.compareTo ordering, plus reset and init, which both clear the
 * list and return this.
 */
package com.solvelix.racetime;

class IndexedStringComparator extends IndexedStringList {
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
    public final IndexedStringComparator reset () {
        super.clear();
        return this;
    }

    // reset under the name the callers use
    public final IndexedStringComparator init() {
        return reset();
    }
}

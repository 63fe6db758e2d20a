/*
 * Gives a TaggedStringSortList String.compareTo ordering, plus reset and init, which both call the
 * base's self() and return this for chaining.
 */
package com.solvelix.racetime;

class TaggedStringComparator extends TaggedStringSortList {
    public final TaggedStringComparator reset () {
        super.self();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }

    // reset under the name the callers use
    public final TaggedStringComparator init() {
        return reset();
    }
}

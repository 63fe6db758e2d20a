/*
 * Adds a chainable reset to SlicedStringSortList that calls its self().
 */
package com.solvelix.racetime;

class SlicedStringComparator extends SlicedStringSortList {
    public final SlicedStringComparator reset () {
        super.self();
        return this;
    }
}

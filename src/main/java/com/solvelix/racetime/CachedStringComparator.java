/*
 * Adds a chainable reset that clears the CachedStringSortList base and returns this.
 */
package com.solvelix.racetime;

class CachedStringComparator extends CachedStringSortList {
    public final CachedStringComparator reset () {
        super.clear();
        return this;
    }
}

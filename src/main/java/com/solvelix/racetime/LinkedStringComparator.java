/*
 * Gives a StringVcTreeMap String.compareTo ordering, plus reset and init, which call the base's
 * self() and return this.
 */
package com.solvelix.racetime;

class LinkedStringComparator extends StringVcTreeMap {
    public final LinkedStringComparator reset () {
        super.self();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }

    // reset under the name the callers use
    public final LinkedStringComparator init() {
        return reset();
    }
}

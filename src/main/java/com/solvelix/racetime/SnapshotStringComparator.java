/*
 * Gives a SnapshotStringSortList String.compareTo ordering and a reset that clears it and returns
 * this.
 */
package com.solvelix.racetime;

class SnapshotStringComparator extends SnapshotStringSortList {
    public final SnapshotStringComparator reset () {
        super.clear();
        return this;
    }
    @Override
    public final int compare (String left, String right) {
        return left.compareTo(right);
    }
}

/*
 * Stores a SnapshotStringSortList through chained setSource and builds a SnapshotListIterator
 * initialized at the list's first node.
 */
package com.solvelix.racetime;

class ThemeBuilder {
    SnapshotStringSortList source;

    ThemeBuilder() {
        source = null;
    }

    public final ThemeBuilder setSource(SnapshotStringSortList snapshotStringSortList) {
        this.source = snapshotStringSortList;
        return this;
    }

    public final SnapshotListIterator build() {
        return new SnapshotListIterator().init(this.source.firstNode());
    }
}

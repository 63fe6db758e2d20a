/*
 * Stores an IntTreeMap through chained setSource and builds an IntTreeMapIterator that starts at
 * the map's first node.
 */
package com.solvelix.racetime;

class ProgressBuilder {
    IntTreeMap source;

    ProgressBuilder() {
        source = null;
    }

    public final IntTreeMapIterator build() {
        return new IntTreeMapIterator().init(this.source.firstNode());
    }

    public final ProgressBuilder setSource(IntTreeMap intTreeMap) {
        this.source = intTreeMap;
        return this;
    }
}

/*
 * Stores a FilteredStringSortList through chained setSource and builds a KeyIterator from its
 * first node; iterator() makes the same call as build.
 */
package com.solvelix.racetime;

class TileInfoBuilder {
    FilteredStringSortList source;

    TileInfoBuilder() {
        source = null;
    }

    public final TileInfoBuilder setSource(FilteredStringSortList filteredStringSortList) {
        this.source = filteredStringSortList;
        return this;
    }

    public final KeyIterator build() {
        return new KeyIterator().init(this.source.firstNode());
    }

    public final KeyIterator iterator() {
        return build();
    }
}

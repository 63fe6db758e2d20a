/*
 * Stores a SeekableStringSortList through chained setSource and builds a SeekableListIterator
 * initialized at the list's first node.
 */
package com.solvelix.racetime;

class TileSetBuilder {
    SeekableStringSortList source;

    TileSetBuilder() {
        source = null;
    }

    public final TileSetBuilder setSource(SeekableStringSortList seekableStringSortList) {
        this.source = seekableStringSortList;
        return this;
    }

    public final SeekableListIterator build() {
        return new SeekableListIterator().init(this.source.firstNode());
    }
}

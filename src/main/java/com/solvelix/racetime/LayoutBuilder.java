/*
 * Stores a LayoutList through chained setSource and builds a LayoutIterator that starts at the
 * list's first node.
 */
package com.solvelix.racetime;

class LayoutBuilder {
    LayoutList source;

    LayoutBuilder() {
        source = null;
    }

    public final LayoutBuilder setSource(LayoutList list) {
        this.source = list;
        return this;
    }

    public final LayoutIterator build() {
        return new LayoutIterator().init(this.source.firstNode());
    }
}

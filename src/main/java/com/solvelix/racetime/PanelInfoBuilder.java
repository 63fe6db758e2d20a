/*
 * Stores a NodeTreeBase through chained setSource and builds an IdIterator starting at its first
 * node; toIdIterator makes the same call as build.
 */
package com.solvelix.racetime;

class PanelInfoBuilder {
    NodeTreeBase source;

    PanelInfoBuilder() {
        source = null;
    }

    public final PanelInfoBuilder setSource(NodeTreeBase nodeTreeBase) {
        this.source = nodeTreeBase;
        return this;
    }

    public final IdIterator build() {
        return new IdIterator().init(this.source.firstNode());
    }

    public final IdIterator toIdIterator() {
        return build();
    }
}

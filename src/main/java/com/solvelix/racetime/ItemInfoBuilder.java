/*
 * Stores an ItemInfoList through chained setSource and builds an ItemInfoIterator initialized at
 * that list's first node.
 */
package com.solvelix.racetime;

class ItemInfoBuilder {
    ItemInfoList source = null;

    public final ItemInfoBuilder setSource(ItemInfoList list) {
        this.source = list;
        return this;
    }

    public final ItemInfoIterator build() {
        return new ItemInfoIterator().init(this.source.firstNode());
    }
}

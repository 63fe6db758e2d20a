/*
 * Stores a PartitionedStringSortList through chained setSource and builds a
 * PartitionedListIterator initialized at the list's first node.
 */
package com.solvelix.racetime;

class ScoreBuilder {
    PartitionedStringSortList source;

    ScoreBuilder() {
        source = null;
    }

    public final PartitionedListIterator build() {
        return new PartitionedListIterator().init(this.source.firstNode());
    }

    public final ScoreBuilder setSource(PartitionedStringSortList partitionedStringSortList) {
        this.source = partitionedStringSortList;
        return this;
    }
}

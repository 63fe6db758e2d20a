package com.solvelix.racetime;

/** Pending requests by key. */
class PartitionedStringSortList extends StringNodeMap<PendingRequest>
{
	/** Walks the keys in order. */
	public final PartitionedListIterator iterator()
	{
		return new PartitionedListIterator().init(firstNode());
	}
}

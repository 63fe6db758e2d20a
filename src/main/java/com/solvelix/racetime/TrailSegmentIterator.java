package com.solvelix.racetime;

/** Walks the trail segments of a ring buffer from head to tail. */
class TrailSegmentIterator
{
	ItemRingBuffer queue = null;
	int index = 0;

	public final TrailSegmentIterator init(ItemRingBuffer queue)
	{
		this.queue = queue;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < queue.size();
	}

	/** Call only after hasNext() is true. */
	public final TrailSegment next()
	{
		index += 1;
		return queue.get(index - 1);
	}
}

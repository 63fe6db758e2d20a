package com.solvelix.racetime;

/** Walks the road lines of a ring buffer from head to tail. */
class RoadLineIterator
{
	EventRingBuffer queue = null;
	int index = 0;

	public final RoadLineIterator init(EventRingBuffer queue)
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
	public final RoadLine next()
	{
		index += 1;
		return queue.get(index - 1);
	}
}

package com.solvelix.racetime;

/** Walks a RacerList in order. */
class RacerIterator
{
	RacerList queue = null;
	int index = 0;

	public final RacerIterator init(RacerList queue)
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
	public final Racer next()
	{
		index += 1;
		return queue.get(index - 1);
	}
}

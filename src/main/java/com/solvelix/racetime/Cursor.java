package com.solvelix.racetime;

/** Walks a TimeSpan queue from head to tail. */
class Cursor
{
	ObjectQueue queue = null;
	int index = 0;

	public final Cursor init(ObjectQueue queue)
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
	public final TimeSpan next()
	{
		index += 1;
		return queue.getAt(index - 1);
	}
}

package com.solvelix.racetime;

/** Walks the track nodes of a TrackNodeList (a path) in order. */
class NodeIterator
{
	TrackNodeList list = null;
	int index = 0;

	public final NodeIterator init(TrackNodeList list)
	{
		this.list = list;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < list.size();
	}

	/** Call only after hasNext() is true. */
	public final TrackNode next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

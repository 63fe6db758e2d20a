package com.solvelix.racetime;

/** Walks a TrackList in order. */
class TrackIterator
{
	TrackList list = null;
	int index = 0;

	public final TrackIterator init(TrackList list)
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
	public final RaceTimer next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

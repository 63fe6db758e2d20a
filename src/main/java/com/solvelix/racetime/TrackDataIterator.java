package com.solvelix.racetime;

/** Walks a TrackDataList in order. */
class TrackDataIterator
{
	TrackDataList list = null;
	int index = 0;

	public final TrackDataIterator init(TrackDataList list)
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
	public final Emitter next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

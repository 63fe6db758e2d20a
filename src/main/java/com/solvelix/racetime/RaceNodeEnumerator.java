package com.solvelix.racetime;

/** Walks a RaceNodeList in order. */
class RaceNodeEnumerator
{
	RaceNodeList list = null;
	int index = 0;

	public final RaceNodeEnumerator init(RaceNodeList list)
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
	public final RaceNode next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

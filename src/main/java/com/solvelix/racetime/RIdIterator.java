package com.solvelix.racetime;

/** Walks the ints of an IntList in order. */
class RIdIterator
{
	IntList list = null;
	int index = 0;

	public final RIdIterator init(IntList list)
	{
		this.list = list;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < list.size();
	}

	public final int next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

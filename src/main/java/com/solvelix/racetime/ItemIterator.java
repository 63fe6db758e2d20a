package com.solvelix.racetime;

/** Walks a ScrollItemList in order. */
class ItemIterator
{
	ScrollItemList list = null;
	int index = 0;

	public final ItemIterator init(ScrollItemList list)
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
	public final ScrollItem next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

package com.solvelix.racetime;

/** Walks a LayoutNodeList in order. */
class LayoutNodeIterator
{
	LayoutNodeList list = null;
	int index = 0;

	public final LayoutNodeIterator init(LayoutNodeList list)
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
	public final LayoutNode next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

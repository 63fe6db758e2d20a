package com.solvelix.racetime;

/** Walks tree entries in key order from the given entry. */
class StringZfTreeIterator
{
	StringZfTreeEntry node = null;

	public final StringZfTreeIterator setStart(StringZfTreeEntry first)
	{
		this.node = first;
		return this;
	}

	public final boolean hasNext()
	{
		return node != null;
	}

	/** Call only after hasNext() is true. */
	public final StringZfTreeEntry next()
	{
		StringZfTreeEntry current = node;
		node = node.next();
		return current;
	}
}

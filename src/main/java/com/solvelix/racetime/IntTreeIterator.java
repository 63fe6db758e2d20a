package com.solvelix.racetime;

/** Walks tree entries in key order from the given entry. */
class IntTreeIterator
{
	IntTreeEntry node = null;

	public final IntTreeIterator setStart(IntTreeEntry first)
	{
		this.node = first;
		return this;
	}

	public final boolean hasNext()
	{
		return node != null;
	}

	/** Call only after hasNext() is true. */
	public final IntTreeEntry next()
	{
		IntTreeEntry current = node;
		node = node.next();
		return current;
	}
}

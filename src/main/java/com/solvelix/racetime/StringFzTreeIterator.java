package com.solvelix.racetime;

/** Walks tree entries in key order from the given entry. */
class StringFzTreeIterator
{
	StringFzTreeEntry node = null;

	public final StringFzTreeIterator setStart(StringFzTreeEntry first)
	{
		this.node = first;
		return this;
	}

	public final boolean hasNext()
	{
		return node != null;
	}

	/** Call only after hasNext() is true. */
	public final StringFzTreeEntry next()
	{
		StringFzTreeEntry current = node;
		node = node.next();
		return current;
	}
}

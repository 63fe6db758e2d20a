package com.solvelix.racetime;

/** Walks tree entries in key order from the given entry. */
class IdIterator
{
	NodeTreeEntry node = null;

	public final IdIterator init(NodeTreeEntry first)
	{
		this.node = first;
		return this;
	}

	public final boolean hasNext()
	{
		return node != null;
	}

	/** Call only after hasNext() is true. */
	public final int next()
	{
		NodeTreeEntry current = node;
		node = node.next();
		return current.key;
	}
}

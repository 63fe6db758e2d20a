package com.solvelix.racetime;

/** Walks the keys of a string map in order, from the given entry. */
class SeekableListIterator
{
	StringMapNode<?> node = null;

	public final SeekableListIterator init(StringMapNode<?> first)
	{
		this.node = first;
		return this;
	}

	public final SeekableListIterator reset()
	{
		return this;
	}

	public final boolean hasNext()
	{
		return node != null;
	}

	/** The next key; call only after hasNext() is true. */
	public final String next()
	{
		StringMapNode<?> current = node;
		node = node.next();
		return current.key;
	}
}

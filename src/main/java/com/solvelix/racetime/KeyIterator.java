package com.solvelix.racetime;

/** Walks the keys of a chain of ListNodes (a JsonObject's keys) from the given node. */
class KeyIterator
{
	ListNode node = null;

	public final KeyIterator init(ListNode first)
	{
		this.node = first;
		return this;
	}

	public final boolean hasNext()
	{
		return node != null;
	}

	/** Call only after hasNext() is true. */
	public final String next()
	{
		ListNode current = node;
		node = node.next();
		return current.key;
	}
}

package com.solvelix.racetime;

/**
 * Walks a ResourceList in append order. append links each item right after the ring head, so
 * the oldest item is reached first by stepping through prev.
 */
class ResourceIterator
{
	ResourceList list = null;
	DoubleLink node = null;

	public final ResourceIterator init(ResourceList list)
	{
		this.list = list;
		this.node = list.ring.prev;
		return this;
	}

	public final boolean hasNext()
	{
		return node != list.ring;
	}

	/** Call only after hasNext() is true. */
	public final RegistryItem next()
	{
		RegistryItem item = node.value;
		node = node.prev;
		return item;
	}
}

package com.solvelix.racetime;

/**
 * Walks the children of an int-keyed child map in id order, over a copy taken at the start.
 * Each entry gives the child through getKey() (a UiNode) or getEntity(), and its id through getId().
 */
class ChildIterator
{
	int[] ids = null;
	Object[] nodes = null;
	int index = 0;

	public final ChildIterator init(int[] ids, Object[] nodes)
	{
		this.ids = ids;
		this.nodes = nodes;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < ids.length;
	}

	public final ChildEntry next()
	{
		index += 1;
		return new ChildEntry().set(ids[index - 1], nodes[index - 1]);
	}
}

package com.solvelix.racetime;

/** Walks a SceneNodeList in order. */
class SceneNodeIterator
{
	SceneNodeList list = null;
	int index = 0;

	public final SceneNodeIterator init(SceneNodeList list)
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
	public final SceneNode next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

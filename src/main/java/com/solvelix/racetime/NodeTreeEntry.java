package com.solvelix.racetime;

/** A tree entry of a NodeTreeBase: an id and its value. */
class NodeTreeEntry
{
	int key = 0;
	Object value = null;
	NodeTreeEntry left = null;
	NodeTreeEntry right = null;
	NodeTreeEntry parent = null;
	int color = 0;

	public final NodeTreeEntry set(int key, Object value, int color, NodeTreeEntry parent)
	{
		this.key = key;
		this.value = value;
		this.color = color;
		this.parent = parent;
		return this;
	}

	/** The in-order successor, or null after the largest key. */
	public final NodeTreeEntry next()
	{
		if (right != null)
		{
			NodeTreeEntry p = right;
			while (p.left != null)
			{
				p = p.left;
			}
			return p;
		}
		NodeTreeEntry cur = this;
		NodeTreeEntry p = parent;
		while (p != null && cur == p.right)
		{
			cur = p;
			p = p.parent;
		}
		return p;
	}

	public final int getKey()
	{
		return key;
	}

	public final Object getValue()
	{
		return value;
	}
}

package com.solvelix.racetime;

/** A red-black tree entry (color -1 red, 1 black) holding an Entity under an int key. */
class IntTreeEntry
{
	int key = 0;
	Entity value = null;
	IntTreeEntry left = null;
	IntTreeEntry right = null;
	IntTreeEntry parent = null;
	int color = 0;

	public final IntTreeEntry set(int key, Entity value, int color, IntTreeEntry parent)
	{
		this.key = key;
		this.value = value;
		this.color = color;
		this.parent = parent;
		return this;
	}

	/** The in-order successor, or null after the largest key. */
	public final IntTreeEntry next()
	{
		if (right != null)
		{
			IntTreeEntry p = right;
			while (p.left != null)
			{
				p = p.left;
			}
			return p;
		}
		IntTreeEntry cur = this;
		IntTreeEntry p = parent;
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

	public final Entity getValue()
	{
		return value;
	}
}

package com.solvelix.racetime;

/** A red-black tree entry (color -1 red, 1 black) holding a SoundLoader under a String key. */
class StringZfTreeEntry
{
	String key = "";
	SoundLoader value = null;
	StringZfTreeEntry left = null;
	StringZfTreeEntry right = null;
	StringZfTreeEntry parent = null;
	int color = 0;

	public final StringZfTreeEntry set(String key, SoundLoader value, int color, StringZfTreeEntry parent)
	{
		this.key = key;
		this.value = value;
		this.color = color;
		this.parent = parent;
		return this;
	}

	/** The in-order successor, or null after the largest key. */
	public final StringZfTreeEntry next()
	{
		if (right != null)
		{
			StringZfTreeEntry p = right;
			while (p.left != null)
			{
				p = p.left;
			}
			return p;
		}
		StringZfTreeEntry cur = this;
		StringZfTreeEntry p = parent;
		while (p != null && cur == p.right)
		{
			cur = p;
			p = p.parent;
		}
		return p;
	}

	public final String getKey()
	{
		return key;
	}

	public final SoundLoader getValue()
	{
		return value;
	}
}

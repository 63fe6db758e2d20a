package com.solvelix.racetime;

/** A red-black tree entry (color -1 red, 1 black) holding a RemoteImage under a String key. */
class StringFzTreeEntry
{
	String key = "";
	RemoteImage value = null;
	StringFzTreeEntry left = null;
	StringFzTreeEntry right = null;
	StringFzTreeEntry parent = null;
	int color = 0;

	public final StringFzTreeEntry set(String key, RemoteImage value, int color, StringFzTreeEntry parent)
	{
		this.key = key;
		this.value = value;
		this.color = color;
		this.parent = parent;
		return this;
	}

	/** The in-order successor, or null after the largest key. */
	public final StringFzTreeEntry next()
	{
		if (right != null)
		{
			StringFzTreeEntry p = right;
			while (p.left != null)
			{
				p = p.left;
			}
			return p;
		}
		StringFzTreeEntry cur = this;
		StringFzTreeEntry p = parent;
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

	public final RemoteImage getValue()
	{
		return value;
	}
}

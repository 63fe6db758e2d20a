package com.solvelix.racetime;

/** One entry of a StringNodeMap; next() gives the entry with the following key, or null. */
class StringMapNode<V>
{
	String key = "";
	V value = null;
	StringMapNode<V> next = null;
	StringMapNode<V> prev = null;

	public final StringMapNode<V> next()
	{
		return next;
	}

	public final String getKey()
	{
		return key;
	}

	public final V getValue()
	{
		return value;
	}
}

package com.solvelix.racetime;

import java.util.TreeMap;

/** Float-keyed map of WobbleStates, ordered by compare(). put replaces an existing value. */
abstract class ComparatorBase
{
	TreeMap<Float, WobbleState> entries = new TreeMap<Float, WobbleState>((a, b) -> compare(a, b));

	public abstract int compare(float a, float b);

	public final ComparatorBase reset()
	{
		entries.clear();
		return this;
	}

	public final WobbleState get(float key)
	{
		return entries.get(key);
	}

	/** Returns true if the key is new. */
	public final boolean put(float key, WobbleState value)
	{
		return entries.put(key, value) == null;
	}
}

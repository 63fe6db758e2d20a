package com.solvelix.racetime;

/** One entry of an IndexedStringList; next() gives the entry with the following key, or null. */
class EffectNode
{
	String key = "";
	BundleValue value = null;
	EffectNode next = null;
	EffectNode prev = null;

	public final EffectNode next()
	{
		return next;
	}

	public final String getKey()
	{
		return key;
	}

	public final BundleValue getValue()
	{
		return value;
	}
}

package com.solvelix.racetime;

/** Walks a copied array of int keys in order. */
class IntIterator
{
	int[] keys = null;
	int index = 0;

	public final IntIterator init(int[] keys)
	{
		this.keys = keys;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < keys.length;
	}

	public final int next()
	{
		index += 1;
		return keys[index - 1];
	}
}

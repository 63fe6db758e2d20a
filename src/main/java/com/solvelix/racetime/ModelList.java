/*
 * Holds a track's road transforms in an array that grows on demand; clear empties it but keeps the
 * array, and iterator hands the list to ModelIterator.of.
 */
package com.solvelix.racetime;

/** Road transforms of a track. */
class ModelList
{
	static TransformState blank;

	TransformState[] items = new TransformState[0];
	int count = 0;

	public final ModelList init()
	{
		return this;
	}

	public final void push(TransformState item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (TransformState[]) ArrayUtil.resize(items, count * 2 + 10, TransformState.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(TransformState item)
	{
		push(item);
	}

	public final int size()
	{
		return count;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			// Each used slot goes back to blank, so the old transforms are no longer held here.
			items[i] = blank;
		}
		count = 0;
	}

	public final ModelIterator iterator()
	{
		return ModelIterator.of(this);
	}
}

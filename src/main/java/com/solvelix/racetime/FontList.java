/*
 * Keeps SceneItems in insertion order in an array that grows when full; add and push append, and
 * clear empties the list without shrinking the array.
 */
package com.solvelix.racetime;

/** Decoration items of a track. */
class FontList
{
	static SceneItem blank;

	SceneItem[] items = new SceneItem[0];
	int count = 0;

	public final FontList init()
	{
		return this;
	}

	public final void push(SceneItem item)
	{
		if (count == ArrayUtil.length(items))
		{
			// A full array grows to count*2+10 slots, e.g. 10, then 30.
			items = (SceneItem[]) ArrayUtil.resize(items, count * 2 + 10, SceneItem.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(SceneItem item)
	{
		push(item);
	}

	public final SceneItem get(int index)
	{
		// Index must be below size(); the array's length, not count, is the only bound checked.
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = blank;
		}
		count = 0;
	}

	public final FontIterator iterator()
	{
		return FontIterator.of(this);
	}
}

/*
 * Growable list of DebugRect entries that add appends to and iterator walks through a
 * PointIterator.
 */
package com.solvelix.racetime;

/** Debug points of a replay. */
class PointList
{
	static DebugRect blank;

	DebugRect[] items = new DebugRect[0];
	int count = 0;

	public final PointList init()
	{
		return this;
	}

	public final void push(DebugRect item)
	{
		if (count == ArrayUtil.length(items))
		{
			// When full, capacity becomes count*2+10, so 10 becomes 30.
			items = (DebugRect[]) ArrayUtil.resize(items, count * 2 + 10, DebugRect.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(DebugRect item)
	{
		push(item);
	}

	public final int size()
	{
		return count;
	}

	public final PointIterator iterator()
	{
		return PointIterator.of(this);
	}
}

package com.solvelix.racetime;

/** Free PointIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class PointPool
{
	static PointIterator blank;

	PointIterator[] items = new PointIterator[0];
	int count = 0;

	public final PointPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final PointIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		PointIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(PointIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (PointIterator[]) ArrayUtil.resize(items, count * 2 + 10, PointIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

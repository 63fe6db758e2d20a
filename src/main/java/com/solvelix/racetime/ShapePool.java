package com.solvelix.racetime;

/** Free ShapeIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ShapePool
{
	static ShapeIterator blank;

	ShapeIterator[] items = new ShapeIterator[0];
	int count = 0;

	public final ShapePool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ShapeIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ShapeIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(ShapeIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (ShapeIterator[]) ArrayUtil.resize(items, count * 2 + 10, ShapeIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

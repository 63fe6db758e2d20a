package com.solvelix.racetime;

/** Free DrawableIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class DrawablePool
{
	static DrawableIterator blank;

	DrawableIterator[] items = new DrawableIterator[0];
	int count = 0;

	public final DrawablePool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final DrawableIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		DrawableIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(DrawableIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (DrawableIterator[]) ArrayUtil.resize(items, count * 2 + 10, DrawableIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

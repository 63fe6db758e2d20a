package com.solvelix.racetime;

/** Free FontIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class FontPool
{
	static FontIterator blank;

	FontIterator[] items = new FontIterator[0];
	int count = 0;

	public final FontPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final FontIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		FontIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(FontIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (FontIterator[]) ArrayUtil.resize(items, count * 2 + 10, FontIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

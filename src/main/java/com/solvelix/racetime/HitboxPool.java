package com.solvelix.racetime;

/** Free HitboxIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class HitboxPool
{
	static HitboxIterator blank;

	HitboxIterator[] items = new HitboxIterator[0];
	int count = 0;

	public final HitboxPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final HitboxIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		HitboxIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(HitboxIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (HitboxIterator[]) ArrayUtil.resize(items, count * 2 + 10, HitboxIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

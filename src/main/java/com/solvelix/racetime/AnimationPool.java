package com.solvelix.racetime;

/** Free AnimationIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class AnimationPool
{
	static AnimationIterator blank;

	AnimationIterator[] items = new AnimationIterator[0];
	int count = 0;

	public final AnimationPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final AnimationIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		AnimationIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(AnimationIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (AnimationIterator[]) ArrayUtil.resize(items, count * 2 + 10, AnimationIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

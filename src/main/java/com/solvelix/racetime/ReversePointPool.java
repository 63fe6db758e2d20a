/*
 * Holds free iterators as a LIFO stack: give writes at index count, and take reads from count
 * minus one, so the newest iterator given back is reused first.
 */
package com.solvelix.racetime;

/** Free ReversePointIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ReversePointPool
{
	static ReversePointIterator blank;

	ReversePointIterator[] items = new ReversePointIterator[0];
	int count = 0;

	public final ReversePointPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ReversePointIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ReversePointIterator item = items[count];
		// Overwrites the emptied slot with blank so the array stops referring to the iterator just
		// handed out.
		items[count] = blank;
		return item;
	}

	public final void give(ReversePointIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (ReversePointIterator[]) ArrayUtil.resize(items, count * 2 + 10, ReversePointIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

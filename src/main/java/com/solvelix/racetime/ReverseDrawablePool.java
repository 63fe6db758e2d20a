/*
 * A stack of reusable ReverseDrawableIterators: give adds to the end of items and take removes the
 * last one, so the most recently returned iterator is reused first.
 */
package com.solvelix.racetime;

/** Free ReverseDrawableIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ReverseDrawablePool
{
	static ReverseDrawableIterator blank;

	ReverseDrawableIterator[] items = new ReverseDrawableIterator[0];
	int count = 0;

	public final ReverseDrawablePool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ReverseDrawableIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ReverseDrawableIterator item = items[count];
		// The freed slot gets blank, so the stack keeps no reference to the handed-out iterator.
		items[count] = blank;
		return item;
	}

	public final void give(ReverseDrawableIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			// Capacity steps 0, 10, 30, 70 (count * 2 + 10).
			items = (ReverseDrawableIterator[]) ArrayUtil.resize(items, count * 2 + 10, ReverseDrawableIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

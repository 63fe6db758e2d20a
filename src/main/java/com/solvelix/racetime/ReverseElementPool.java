/*
 * A stack of reusable ReverseElementIterators: give adds to the end of items and take removes the
 * last one, so the most recently returned iterator is reused first.
 */
package com.solvelix.racetime;

/** Free ReverseElementIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ReverseElementPool
{
	static ReverseElementIterator blank;

	ReverseElementIterator[] items = new ReverseElementIterator[0];
	int count = 0;

	public final ReverseElementPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ReverseElementIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ReverseElementIterator item = items[count];
		// The freed slot gets blank, so the stack keeps no reference to the handed-out iterator.
		items[count] = blank;
		return item;
	}

	public final void give(ReverseElementIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			// Capacity steps 0, 10, 30, 70 (count * 2 + 10).
			items = (ReverseElementIterator[]) ArrayUtil.resize(items, count * 2 + 10, ReverseElementIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

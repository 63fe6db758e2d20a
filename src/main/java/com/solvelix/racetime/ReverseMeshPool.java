package com.solvelix.racetime;

/** Free ReverseMeshIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ReverseMeshPool
{
	static ReverseMeshIterator blank;

	ReverseMeshIterator[] items = new ReverseMeshIterator[0];
	int count = 0;

	public final ReverseMeshPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ReverseMeshIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ReverseMeshIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(ReverseMeshIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (ReverseMeshIterator[]) ArrayUtil.resize(items, count * 2 + 10, ReverseMeshIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

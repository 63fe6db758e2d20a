package com.solvelix.racetime;

/** Free MaterialIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ListBuilderPool
{
	static MaterialIterator blank;

	MaterialIterator[] items = new MaterialIterator[0];
	int count = 0;

	public final ListBuilderPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final MaterialIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		MaterialIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(MaterialIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (MaterialIterator[]) ArrayUtil.resize(items, count * 2 + 10, MaterialIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

package com.solvelix.racetime;

/** Free MeshIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class MeshPool
{
	static MeshIterator blank;

	MeshIterator[] items = new MeshIterator[0];
	int count = 0;

	public final MeshPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final MeshIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		MeshIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(MeshIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (MeshIterator[]) ArrayUtil.resize(items, count * 2 + 10, MeshIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

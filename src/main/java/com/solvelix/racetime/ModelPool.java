package com.solvelix.racetime;

/** Free ModelIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ModelPool
{
	static ModelIterator blank;

	ModelIterator[] items = new ModelIterator[0];
	int count = 0;

	public final ModelPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ModelIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ModelIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(ModelIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (ModelIterator[]) ArrayUtil.resize(items, count * 2 + 10, ModelIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

package com.solvelix.racetime;

/** Free ScriptIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ScriptPool
{
	static ScriptIterator blank;

	ScriptIterator[] items = new ScriptIterator[0];
	int count = 0;

	public final ScriptPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ScriptIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ScriptIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(ScriptIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (ScriptIterator[]) ArrayUtil.resize(items, count * 2 + 10, ScriptIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

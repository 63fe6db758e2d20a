package com.solvelix.racetime;

/** Free ParticleIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ChildPool
{
	static ParticleIterator blank;

	ParticleIterator[] items = new ParticleIterator[0];
	int count = 0;

	public final ChildPool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ParticleIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ParticleIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(ParticleIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (ParticleIterator[]) ArrayUtil.resize(items, count * 2 + 10, ParticleIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

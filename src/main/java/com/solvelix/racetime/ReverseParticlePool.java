/*
 * Keeps iterators on a LIFO stack in a growable array; count is both the number held and the next
 * free slot, so take returns the one given last.
 */
package com.solvelix.racetime;

/** Free ReverseParticleIterators kept for reuse: take() gives one back (null when empty), give() stores one. */
class ReverseParticlePool
{
	static ReverseParticleIterator blank;

	ReverseParticleIterator[] items = new ReverseParticleIterator[0];
	int count = 0;

	public final ReverseParticlePool self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final ReverseParticleIterator take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		ReverseParticleIterator item = items[count];
		items[count] = blank;
		return item;
	}

	public final void give(ReverseParticleIterator item)
	{
		if (count == ArrayUtil.length(items))
		{
			// Capacity goes from 0 to 10, then 30, then 70, so the write below always lands inside
			// the array.
			items = (ReverseParticleIterator[]) ArrayUtil.resize(items, count * 2 + 10, ReverseParticleIterator.class);
		}
		items[count] = item;
		count += 1;
	}
}

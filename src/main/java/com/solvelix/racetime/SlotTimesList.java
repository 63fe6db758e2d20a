/*
 * Holds SlotTimes entries in an array that grows on demand; entries keep insertion order, so index
 * i is the (i+1)th pushed.
 */
package com.solvelix.racetime;

/** The timed race slots of the account, by slot number - 1. */
class SlotTimesList
{
	static SlotTimes blank;

	SlotTimes[] items = new SlotTimes[0];
	int count = 0;

	public final SlotTimesList self()
	{
		return this;
	}

	public final SlotTimesList init()
	{
		return this;
	}

	public final void push(SlotTimes item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (SlotTimes[]) ArrayUtil.resize(items, count * 2 + 10, SlotTimes.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(SlotTimes item)
	{
		push(item);
	}

	/**
	 * index must be below size(); positions past count inside the grown array hold null.
	 */
	public final SlotTimes get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}
}

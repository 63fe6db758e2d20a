/*
 * Appends RaceSlot entries in order to an array that grows when full; add and push both append,
 * and get reads by position.
 */
package com.solvelix.racetime;

/** A racer's per-track result slots. */
class SlotList
{
	static RaceSlot blank;

	RaceSlot[] items = new RaceSlot[0];
	int count = 0;

	public final SlotList self()
	{
		return this;
	}

	public final SlotList init()
	{
		return this;
	}

	public final void push(RaceSlot item)
	{
		if (count == ArrayUtil.length(items))
		{
			// A full array grows to count * 2 + 10 slots: from 0 to 10, then from 10 to 30.
			items = (RaceSlot[]) ArrayUtil.resize(items, count * 2 + 10, RaceSlot.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(RaceSlot item)
	{
		push(item);
	}

	public final RaceSlot get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}
}

/*
 * Keeps a racer's loadouts in an array that grows on demand; push and add append, get reads by
 * index, and remove closes the gap without reordering.
 */
package com.solvelix.racetime;

/** A racer's loadouts. */
class LoadoutList
{
	static Loadout blank;

	Loadout[] items = new Loadout[0];
	int count = 0;

	public final LoadoutList self()
	{
		return this;
	}

	public final LoadoutList init()
	{
		return this;
	}

	public final void push(Loadout item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (Loadout[]) ArrayUtil.resize(items, count * 2 + 10, Loadout.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Loadout item)
	{
		push(item);
	}

	public final Loadout get(int index)
	{
		// Index must be below size(); only the first count slots hold entries.
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	/** Removes the entry at index, keeping the order of the rest. */
	public final void remove(int index)
	{
		count -= 1;
		// With count 4 and index 1, count drops to 3 and entries 2 and 3 shift down to slots 1 and
		// 2.
		System.arraycopy(items, index + 1, items, index, count - index);
		items[count] = blank;
	}
}

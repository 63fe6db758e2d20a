/*
 * A growable list of CarPartDef entries in insertion order; push appends, and clear empties it.
 */
package com.solvelix.racetime;

/** The visual parts of a car, in file order. */
class ObjectList
{
	static CarPartDef blank;

	CarPartDef[] items = new CarPartDef[0];
	int count = 0;

	public final ObjectList init()
	{
		return this;
	}

	public final void push(CarPartDef item)
	{
		if (count == ArrayUtil.length(items))
		{
			// Capacity grows to count*2+10, so from empty it goes 0, 10, 30, 70.
			items = (CarPartDef[]) ArrayUtil.resize(items, count * 2 + 10, CarPartDef.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(CarPartDef item)
	{
		push(item);
	}

	public final CarPartDef get(int index)
	{
		return items[index];
	}

	public final int count()
	{
		return count;
	}

	public final int size()
	{
		return count;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			// Used slots are overwritten so the list stops holding the old parts.
			items[i] = blank;
		}
		count = 0;
	}
}

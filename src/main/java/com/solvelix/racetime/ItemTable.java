/*
 * Growable list of Counter items that appends with push or add and reads back by index, growing
 * the same way as ItemList.
 */
package com.solvelix.racetime;

/** Item prototypes by item id. */
class ItemTable
{
	static Counter blank;

	Counter[] items = new Counter[0];
	int count = 0;

	public final ItemTable self()
	{
		return this;
	}

	public final ItemTable init()
	{
		return this;
	}

	public final void push(Counter item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (Counter[]) ArrayUtil.resize(items, count * 2 + 10, Counter.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Counter item)
	{
		push(item);
	}

	public final Counter get(int index)
	{
		// Reads the array directly without checking count, so index must be below size().
		return items[index];
	}

	public final int size()
	{
		return count;
	}
}

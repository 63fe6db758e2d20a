package com.solvelix.racetime;

/** Map actors updated by a tile. */
class ScriptList
{
	static MapActor blank;

	MapActor[] items = new MapActor[0];
	int count = 0;
	boolean unordered = false;

	public final ScriptList init()
	{
		return this;
	}

	public final void push(MapActor item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (MapActor[]) ArrayUtil.resize(items, count * 2 + 10, MapActor.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(MapActor item)
	{
		push(item);
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final int size()
	{
		return count;
	}

	/** Check isEmpty first. */
	public final MapActor pop()
	{
		count -= 1;
		MapActor item = items[count];
		items[count] = blank;
		return item;
	}

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(MapActor item)
	{
		int removed = 0;
		int i = 0;
		while (i < count)
		{
			if (items[i] != item)
			{
				i++;
				continue;
			}
			removed++;
			count -= 1;
			if (unordered)
			{
				items[i] = items[count];
			}
			else
			{
				System.arraycopy(items, i + 1, items, i, count - i);
			}
			items[count] = blank;
		}
		return removed;
	}

	public final ScriptIterator iterator()
	{
		return ScriptIterator.of(this);
	}

	/** With true, removal moves the last entry into the gap instead of shifting. */
	public final int setEnabled(boolean unordered)
	{
		this.unordered = unordered;
		return 0;
	}
}

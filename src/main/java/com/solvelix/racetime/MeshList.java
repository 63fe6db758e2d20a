package com.solvelix.racetime;

/** Map object views (behaviours) attached to an actor or sprite. */
class MeshList
{
	static MapObjectView blank;

	MapObjectView[] items = new MapObjectView[0];
	int count = 0;
	boolean unordered = false;

	public final MeshList init()
	{
		return this;
	}

	public final void push(MapObjectView item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (MapObjectView[]) ArrayUtil.resize(items, count * 2 + 10, MapObjectView.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(MapObjectView item)
	{
		push(item);
	}

	public final MapObjectView getFirst()
	{
		return items[0];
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
	public final MapObjectView pop()
	{
		count -= 1;
		MapObjectView item = items[count];
		items[count] = blank;
		return item;
	}

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(MapObjectView item)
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

	public final MeshIterator iterator()
	{
		return MeshIterator.of(this);
	}

	/** With true, removal moves the last entry into the gap instead of shifting. */
	public final int reset(boolean unordered)
	{
		this.unordered = unordered;
		return 0;
	}

	/** The first view, or null when there is none. */
	public final MapObjectView findView()
	{
		return count == 0 ? null : items[0];
	}
}

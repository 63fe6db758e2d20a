package com.solvelix.racetime;

/** Grid sprites listening on a tile. */
class HitboxList
{
	static GridSprite blank;

	GridSprite[] items = new GridSprite[0];
	int count = 0;
	boolean unordered = false;

	public final HitboxList init()
	{
		return this;
	}

	public final void push(GridSprite item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (GridSprite[]) ArrayUtil.resize(items, count * 2 + 10, GridSprite.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(GridSprite item)
	{
		push(item);
	}

	public final int size()
	{
		return count;
	}

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(GridSprite item)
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

	public final HitboxIterator iterator()
	{
		return HitboxIterator.of(this);
	}

	/** With true, removal moves the last entry into the gap instead of shifting. */
	public final int setEnabled(boolean unordered)
	{
		this.unordered = unordered;
		return 0;
	}
}

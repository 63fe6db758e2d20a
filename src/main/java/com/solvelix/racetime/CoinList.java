package com.solvelix.racetime;

/** Coins in the world. */
class CoinList
{
	static TrackCoin blank;

	TrackCoin[] items = new TrackCoin[0];
	int count = 0;
	boolean unordered = false;

	public final CoinList self()
	{
		return this;
	}

	public final CoinList init()
	{
		return this;
	}

	public final void push(TrackCoin item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (TrackCoin[]) ArrayUtil.resize(items, count * 2 + 10, TrackCoin.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(TrackCoin item)
	{
		push(item);
	}

	public final TrackCoin first()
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

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(TrackCoin item)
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

	public final LayerIterator iterator()
	{
		return LayerIterator.of(this);
	}

	/** With true, removal moves the last entry into the gap instead of shifting. */
	public final int setChanged(boolean unordered)
	{
		this.unordered = unordered;
		return 0;
	}
}

package com.solvelix.racetime;

/** Tracks in order: the catalogue queue and the queue of tracks waiting to be saved. */
class TrackQueue
{
	static Track blank;

	Track[] items = new Track[0];
	int count = 0;

	public final TrackQueue init()
	{
		return this;
	}

	public final void push(Track item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (Track[]) ArrayUtil.resize(items, count * 2 + 10, Track.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Track item)
	{
		push(item);
	}

	/** Appends the entries of values from index offset on. */
	public final void addAll(Track[] values, int offset)
	{
		for (int i = offset; i < values.length; i++)
		{
			push(values[i]);
		}
	}

	public final Track get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final boolean contains(Track item)
	{
		for (int i = 0; i < count; i++)
		{
			if (items[i] == item)
			{
				return true;
			}
		}
		return false;
	}

	/** Takes the first entry off; check isEmpty first. */
	public final Track removeFirst()
	{
		Track item = items[0];
		count -= 1;
		System.arraycopy(items, 1, items, 0, count);
		items[count] = blank;
		return item;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = blank;
		}
		count = 0;
	}

	public final ShapeIterator iterator()
	{
		return ShapeIterator.of(this);
	}
}

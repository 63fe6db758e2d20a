package com.solvelix.racetime;

/**
 * A growable list of ints, also used as a stack (push/pop). Equality for removeValue goes
 * through itemsEqual, which subclasses may override.
 */
class IntList
{
	int[] items = new int[0];
	int count = 0;

	public final IntList init()
	{
		return this;
	}

	public final IntList self()
	{
		return this;
	}

	public boolean itemsEqual(int itemA, int itemB)
	{
		return itemA == itemB;
	}

	public final void add(int value)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (int[]) ArrayUtil.resize(items, count * 2 + 10, Integer.TYPE);
		}
		items[count] = value;
		count += 1;
	}

	public final void push(int value)
	{
		add(value);
	}

	/** Check isEmpty first. */
	public final int pop()
	{
		count -= 1;
		return items[count];
	}

	public final int get(int index)
	{
		return items[index];
	}

	public final void set(int index, int value)
	{
		items[index] = value;
	}

	public final int size()
	{
		return count;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final void clear()
	{
		count = 0;
	}

	/** Removes the first entry equal to value, keeping the order of the rest. */
	public final int removeValue(int value)
	{
		int write = 0;
		for (int read = 0; read < count; read++)
		{
			if (write < read || !itemsEqual(items[read], value))
			{
				items[write] = items[read];
				write++;
			}
		}
		int removed = count - write;
		count = write;
		return removed;
	}

	public final RIdIterator iterator()
	{
		return new RIdIterator().init(this);
	}
}

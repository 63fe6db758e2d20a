package com.solvelix.racetime;

/** Database transactions waiting to run. */
class OpQueue
{
	static Transaction blank;

	Transaction[] items = new Transaction[0];
	int count = 0;
	boolean unordered = false;

	public final OpQueue self()
	{
		return this;
	}

	public final OpQueue init()
	{
		return this;
	}

	public final void push(Transaction item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (Transaction[]) ArrayUtil.resize(items, count * 2 + 10, Transaction.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Transaction item)
	{
		push(item);
	}

	public final Transaction get(int index)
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

	/** Check isEmpty first. */
	public final Transaction pop()
	{
		count -= 1;
		Transaction item = items[count];
		items[count] = blank;
		return item;
	}

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(Transaction item)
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

	/** Removes the entry at index, keeping the order of the rest. */
	public final void removeAt(int index)
	{
		count -= 1;
		System.arraycopy(items, index + 1, items, index, count - index);
		items[count] = blank;
	}
}

/*
 * Growable ordered list of PendingCall entries: add appends, get reads by position, and removeAt
 * closes the gap.
 */
package com.solvelix.racetime;

/** Database calls waiting to run. */
class PendingOpList
{
	static PendingCall blank;

	PendingCall[] items = new PendingCall[0];
	int count = 0;

	public final PendingOpList self()
	{
		return this;
	}

	public final PendingOpList init()
	{
		return this;
	}

	public final void push(PendingCall item)
	{
		if (count == ArrayUtil.length(items))
		{
			// When full, capacity grows 0, 10, 30, 70.
			items = (PendingCall[]) ArrayUtil.resize(items, count * 2 + 10, PendingCall.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(PendingCall item)
	{
		push(item);
	}

	public final PendingCall get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	/** Removes the entry at index, keeping the order of the rest. */
	public final void removeAt(int index)
	{
		// Entries after index shift down one, and the vacated last slot gets blank; index must be
		// below count.
		count -= 1;
		System.arraycopy(items, index + 1, items, index, count - index);
		items[count] = blank;
	}
}

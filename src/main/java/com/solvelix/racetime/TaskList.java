/*
 * Growable array list of DataSnapshot entries: push and add append, get reads by index below
 * size(), and clear or reset empties it without shrinking the array.
 */
package com.solvelix.racetime;

/** Data snapshots of a transaction. */
class TaskList
{
	static DataSnapshot blank;

	DataSnapshot[] items = new DataSnapshot[0];
	int count = 0;

	public final TaskList self()
	{
		return this;
	}

	public final void push(DataSnapshot item)
	{
		if (count == ArrayUtil.length(items))
		{
			// A full array is resized to count*2+10 slots, so capacity goes 0, 10, 30, 70.
			items = (DataSnapshot[]) ArrayUtil.resize(items, count * 2 + 10, DataSnapshot.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(DataSnapshot item)
	{
		push(item);
	}

	public final DataSnapshot get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = blank;
		}
		count = 0;
	}

	public final TaskList reset()
	{
		clear();
		return this;
	}
}

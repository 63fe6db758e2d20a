package com.solvelix.racetime;

/**
 * A free list of reusable objects of one pool id (entities and effects). take, pop and acquire
 * are one call: the last object given back, or null when the pool is empty.
 */
class Pool
{
	Object[] items = new Object[0];
	int count = 0;
	int id = 0;

	public final Pool init(int poolId)
	{
		id = poolId;
		return this;
	}

	public final int getId()
	{
		return id;
	}

	public final int size()
	{
		return count;
	}

	public final int count()
	{
		return count;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final Object take()
	{
		if (count == 0)
		{
			return null;
		}
		count -= 1;
		Object item = items[count];
		items[count] = null;
		return item;
	}

	public final Object pop()
	{
		return take();
	}

	public final Object acquire()
	{
		return take();
	}

	/**
	 * Gives an object back; one already in the pool is not added twice.
	 */
	public final int give(Object item)
	{
		if (item == null)
		{
			return 0;
		}
		for (int i = 0; i < count; i++)
		{
			if (items[i] == item)
			{
				return 0;
			}
		}
		if (count == items.length)
		{
			items = java.util.Arrays.copyOf(items, count * 2 + 10);
		}
		items[count] = item;
		count += 1;
		return 0;
	}

	public final int push(Object item)
	{
		return give(item);
	}

	public final int add(Object item)
	{
		return give(item);
	}

	public final int clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = null;
		}
		count = 0;
		return 0;
	}
}

/*
 * Keeps child entities in a growable array in the order pushed. contains compares by identity,
 * clear overwrites the used slots with blank and zeroes count, and iterator hands the list to
 * ParticleIterator.
 */
package com.solvelix.racetime;

/** Child entities of a sprite or group, in insertion order. */
class ChildList
{
	static Entity blank;

	Entity[] items = new Entity[0];
	int count = 0;

	public final ChildList init()
	{
		return this;
	}

	public final void push(Entity item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (Entity[]) ArrayUtil.resize(items, count * 2 + 10, Entity.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Entity item)
	{
		push(item);
	}

	public final Entity get(int index)
	{
		return items[index];
	}

	public final Entity first()
	{
		// Reads slot 0 without checking count: before the first push this throws, and after a
		// clear it returns blank.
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

	public final boolean contains(Entity item)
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

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = blank;
		}
		count = 0;
	}

	public final ParticleIterator iterator()
	{
		return ParticleIterator.of(this);
	}
}

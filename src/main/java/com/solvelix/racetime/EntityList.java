/*
 * Keeps EntityRef items in an array that grows on demand, appends at the end and removes every
 * matching reference, letting removal reorder the survivors when unordered is set.
 */
package com.solvelix.racetime;

/** Entities placed on the map panel. */
class EntityList
{
	static EntityRef blank;

	EntityRef[] items = new EntityRef[0];
	int count = 0;
	boolean unordered = false;

	public final EntityList init()
	{
		return this;
	}

	public final void push(EntityRef item)
	{
		if (count == ArrayUtil.length(items))
		{
			// A full array grows to count*2+10 slots: from 0 to 10, then to 30.
			items = (EntityRef[]) ArrayUtil.resize(items, count * 2 + 10, EntityRef.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(EntityRef item)
	{
		push(item);
	}

	public final int size()
	{
		return count;
	}

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(EntityRef item)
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
			// i is not advanced after a removal, so the item moved into slot i is tested too;
			// removing A from [A,B,A] unordered removes both copies and leaves [B].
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

	public final EntityIterator iterator()
	{
		return EntityIterator.of(this);
	}
}

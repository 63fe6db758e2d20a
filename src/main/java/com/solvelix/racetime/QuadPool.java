/*
 * Growable stack of TileQuad entries: push and add append, pop returns the newest, contains
 * searches by reference.
 */
package com.solvelix.racetime;

/** Tile quads: the free pool and the queue of quads waiting to be saved. */
class QuadPool
{
	static TileQuad blank;

	TileQuad[] items = new TileQuad[0];
	int count = 0;

	public final QuadPool self()
	{
		return this;
	}

	public final QuadPool init()
	{
		return this;
	}

	public final void push(TileQuad item)
	{
		if (count == ArrayUtil.length(items))
		{
			// When full, capacity grows 0, 10, 30, 70.
			items = (TileQuad[]) ArrayUtil.resize(items, count * 2 + 10, TileQuad.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(TileQuad item)
	{
		push(item);
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final int size()
	{
		return count;
	}

	/** Check isEmpty first. */
	public final TileQuad pop()
	{
		// On an empty pool count would drop to -1 and items[-1] would throw.
		count -= 1;
		TileQuad item = items[count];
		items[count] = blank;
		return item;
	}

	public final boolean contains(TileQuad item)
	{
		for (int i = 0; i < count; i++)
		{
			// Uses identity (==), not equals, so an equal but distinct quad is not found.
			if (items[i] == item)
			{
				return true;
			}
		}
		return false;
	}
}

/*
 * Growable array list of NodeSprite entries with appending, removal by identity and iteration
 * through TextureIterator; the unordered flag picks how remove closes gaps.
 */
package com.solvelix.racetime;

/** Overlay node sprites of the map panel. */
class TextureList
{
	static NodeSprite blank;

	NodeSprite[] items = new NodeSprite[0];
	int count = 0;
	boolean unordered = false;

	public final TextureList init()
	{
		return this;
	}

	public final void push(NodeSprite item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (NodeSprite[]) ArrayUtil.resize(items, count * 2 + 10, NodeSprite.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(NodeSprite item)
	{
		push(item);
	}

	public final int size()
	{
		return count;
	}

	/** Removes every occurrence of item. Returns how many were removed. */
	public final int remove(NodeSprite item)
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
			// Unordered removal moves the last entry into the gap, otherwise later entries shift
			// down; i stays put so the moved entry is checked too, e.g. [a,x,x,b] minus x gives
			// [a,b] and returns 2.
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

	public final TextureIterator iterator()
	{
		return TextureIterator.of(this);
	}
}

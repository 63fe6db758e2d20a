/*
 * Last-in, first-out stack of PooledItem objects; push grows the array as size * 2 + 10, and pop
 * returns the newest item.
 */
package com.solvelix.racetime;

class PooledItemStack
{
	static PooledItem placeholder;

	PooledItem[] items = new PooledItem[0];
	int size = 0;

	public final PooledItemStack self()
	{
		return this;
	}

	public final void push(PooledItem value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (PooledItem[])ArrayUtil.resize(items, size * 2 + 10, PooledItem.class);
		}

		items[size] = value;
		++size;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final PooledItem pop()
	{
		// Callers check isEmpty first, because at size 0 this would index slot -1.
		--size;
		final PooledItem result = items[size];
		items[size] = placeholder;
		return result;
	}

    public final int size() {
        return size;
    }
}

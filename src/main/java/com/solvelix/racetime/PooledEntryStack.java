/*
 * Last-in, first-out stack of PooledEntry objects; push grows the array as size * 2 + 10, and pop
 * hands back the newest entry.
 */
package com.solvelix.racetime;

class PooledEntryStack
{
	static PooledEntry placeholder;

	int size = 0;
	PooledEntry[] items = new PooledEntry[0];

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final PooledEntry pop()
	{
		// Callers check isEmpty first, because at size 0 this would index slot -1.
		--size;
		final PooledEntry result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final PooledEntryStack self()
	{
		return this;
	}

	public final void push(PooledEntry value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (PooledEntry[])ArrayUtil.resize(items, size * 2 + 10, PooledEntry.class);
		}

		items[size] = value;
		++size;
	}

    public final int size() {
        return size;
    }
}

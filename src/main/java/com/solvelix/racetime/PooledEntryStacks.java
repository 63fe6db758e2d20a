/*
 * Last-in, first-out stack whose entries are PooledEntryStack objects; push grows the array as
 * size * 2 + 10.
 */
package com.solvelix.racetime;

class PooledEntryStacks
{
	static PooledEntryStack placeholder;

	PooledEntryStack[] items = new PooledEntryStack[0];
	int size = 0;

	public final PooledEntryStacks self()
	{
		return this;
	}

	public final void push(PooledEntryStack value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (PooledEntryStack[])ArrayUtil.resize(items, size * 2 + 10, PooledEntryStack.class);
		}

		items[size] = value;
		++size;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final PooledEntryStack pop()
	{
		// Callers check isEmpty first, because at size 0 this would index slot -1.
		--size;
		final PooledEntryStack result = items[size];
		items[size] = placeholder;
		return result;
	}

}

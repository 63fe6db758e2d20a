/*
 * Growable list of SoundLoader items with append, size, an emptiness test and an enumerator from
 * toList; capacity grows as size * 2 + 10.
 */
package com.solvelix.racetime;

class SoundLoaderList
{
	static SoundLoader placeholder;

	SoundLoader[] items = new SoundLoader[0];
	int size = 0;

	public final SoundLoaderList self()
	{
		return this;
	}

	public final void add(SoundLoader value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (SoundLoader[])ArrayUtil.resize(items, size * 2 + 10, SoundLoader.class);
		}

		items[size] = value;
		++size;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final SoundLoaderEnumerator toList()
	{
		return new SoundLoaderEnumerator().init(this);
	}

	public final int size()
	{
		return size;
	}

	public final void clear()
	{
		// Only the counted slots are reset to placeholder, and the array keeps its capacity for
		// reuse.
		for (int i = 0; i < size; ++i)
		{
			items[i] = placeholder;
		}

		size = 0;
	}

}

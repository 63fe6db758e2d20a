/*
 * Last-in, first-out stack of SoundTask objects that can also be read by index and cleared; push
 * grows the array as size * 2 + 10.
 */
package com.solvelix.racetime;

class SoundTaskStack
{
	static SoundTask placeholder;

	SoundTask[] items = new SoundTask[0];
	int size = 0;

	public final SoundTaskStack self()
	{
		return this;
	}

	public final SoundTask get(int index)
	{
		return items[index];
	}

	public final void push(SoundTask value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (SoundTask[])ArrayUtil.resize(items, size * 2 + 10, SoundTask.class);
		}

		items[size] = value;
		++size;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final SoundTask pop()
	{
		// Callers check isEmpty first, because at size 0 this would index slot -1.
		--size;
		final SoundTask result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final int size()
	{
		return size;
	}

	public final void clear()
	{
		for (int i = 0; i < size; ++i)
		{
			items[i] = placeholder;
		}

		size = 0;
	}

}

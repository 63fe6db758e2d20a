/*
 * Growable list of RemoteImage references compared by identity; add appends, pop takes from the
 * end, and removeAll drops every occurrence.
 */
package com.solvelix.racetime;

class RemoteImageList
{
	static RemoteImage placeholder;

	RemoteImage[] items = new RemoteImage[0];
	int size = 0;

	public final RemoteImageList self()
	{
		return this;
	}

	public final boolean sameItem(RemoteImage a, RemoteImage b)
	{
		return a == b;
	}

	public final void removeAll(RemoteImage item)
	{
		int i = 0;

		final int savedSize = size;

		// Runs of matches are closed by shifting the later items left; removing X from [A, X, X]
		// only lowers size to 1, since nothing follows the run.
		while (i < size)
		{
			if (sameItem(items[i], item))
			{
				int j = i + 1;

				while (j < size && sameItem(items[j], item))
				{
					++j;
				}

				int i1 = i;

				while (j < size)
				{
					items[i1] = items[j];
					++j;
					++i1;
				}

				size -= j - i1;

				++i;
			} else {

				++i;
			}
		}

		// Vacated tail slots are set to placeholder.
		for (int i1 = size; i1 < savedSize; ++i1)
		{
			items[i1] = placeholder;
		}
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final RemoteImage pop()
	{
		// Callers check isEmpty first, because there is no guard here.
		--size;
		final RemoteImage result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final void add(RemoteImage value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (RemoteImage[])ArrayUtil.resize(items, size * 2 + 10, RemoteImage.class);
		}

		items[size] = value;
		++size;
	}

}

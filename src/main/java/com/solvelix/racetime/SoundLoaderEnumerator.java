package com.solvelix.racetime;

/** Walks a SoundLoaderList in order. */
class SoundLoaderEnumerator
{
	SoundLoaderList list = null;
	int index = 0;

	public final SoundLoaderEnumerator init(SoundLoaderList list)
	{
		this.list = list;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < list.size();
	}

	/** Call only after hasNext() is true. */
	public final SoundLoader next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

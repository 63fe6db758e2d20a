package com.solvelix.racetime;

/** Walks a StringEntryList in order. */
class StringEntryEnumerator
{
	StringEntryList list = null;
	int index = 0;

	public final StringEntryEnumerator init(StringEntryList list)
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
	public final StringEntry next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

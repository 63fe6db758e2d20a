/*
 * Growable list of StringEntry items with append, size and an enumerator from toList; capacity
 * grows as size * 2 + 10, from 0 to 10 to 30.
 */
package com.solvelix.racetime;

class StringEntryList
{
	static StringEntry placeholder;

	StringEntry[] items = new StringEntry[0];
	int size = 0;

	public final StringEntryList self()
	{
		return this;
	}

	public final void add(StringEntry value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (StringEntry[])ArrayUtil.resize(items, size * 2 + 10, StringEntry.class);
		}

		items[size] = value;
		++size;
	}

	public final StringEntryEnumerator toList()
	{
		return new StringEntryEnumerator().init(this);
	}

	public final int size()
	{
		return size;
	}

}

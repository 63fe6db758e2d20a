/*
 * Growable list of strings used both as a list and as a stack: add and pop work at the end, get
 * reads by index, and contains matches by content.
 */
package com.solvelix.racetime;

class StringList
{
	static String placeholder;

	String[] items = ArrayUtil.emptyStrings;
	int size = 0;

	public final StringList self()
	{
		return this;
	}

	public final void add(String value)
	{
		if (size == ArrayUtil.length(items))
		{
			// Capacity grows from 0 to 10, then 30, then 70.
			items = ArrayUtil.resizeStrings(items, size * 2 + 10);
		}

		items[size] = value;
		++size;
	}

	public final String[] toArray()
	{
		String[] result = ArrayUtil.newStringArray(size);

		for (int i = 0; i < size; ++i)
		{
			result[i] = items[i];
		}

		return result;
	}

	public final void clear()
	{
		for (int i = 0; i < size; ++i)
		{
			items[i] = placeholder;
		}

		size = 0;
	}

	public final String get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return size;
	}

	public final String pop()
	{
		// There is no empty check here; callers test isEmpty first.
		--size;
		final String result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public boolean sameString(String a, String b)
	{
		// Compares content with compareTo, so a different String object holding the same text
		// matches; a null stored item throws NullPointerException.
		return a.compareTo(b) == 0;
	}

	public final boolean contains(String item)
	{
		boolean found = false;

		for (int i = 0; i < size; ++i)
		{
			if (sameString(items[i], item))
			{
				found = true;
				break;
			}
		}

		return found;
	}

	public StringList init()
	{
		// Returns this unchanged, since the fields are already set at construction.
		return this;
	}

	public final StringList getSelf()
	{
		return this;
	}
}

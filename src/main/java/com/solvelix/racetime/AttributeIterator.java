package com.solvelix.racetime;

/** Walks the attributes of an IntDifferenceStringMap in code order, over a copy. */
class AttributeIterator
{
	int[] codes = null;
	Object[] values = null;
	int index = 0;

	public final AttributeIterator init(int[] codes, Object[] values)
	{
		this.codes = codes;
		this.values = values;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < codes.length;
	}

	/** An entry whose getKey() is the code and getValue() the value. */
	public final TreeEntryStrKey next()
	{
		index += 1;
		TreeEntryStrKey entry = new TreeEntryStrKey();
		entry.key = codes[index - 1];
		entry.value = (String) values[index - 1];
		return entry;
	}
}

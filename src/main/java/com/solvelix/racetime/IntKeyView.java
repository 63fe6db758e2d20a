package com.solvelix.racetime;

/** The keys of an int map; iterator() walks them in order. */
class IntKeyView
{
	IntNodeMap<?> source = null;

	public final IntKeyView setSource(IntNodeMap<?> source)
	{
		this.source = source;
		return this;
	}

	public final IntIterator iterator()
	{
		return new IntIterator().init(source.keyArray());
	}
}

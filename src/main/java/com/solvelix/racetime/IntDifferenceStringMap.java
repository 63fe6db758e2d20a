package com.solvelix.racetime;

/** Attribute values by attribute code. */
class IntDifferenceStringMap extends IntNodeMap<String>
{
	public final IntDifferenceStringMap reset()
	{
		super.init();
		return this;
	}

	/** Walks the attributes in code order. */
	public final AttributeIterator iterator()
	{
		return new AttributeIterator().init(keyArray(), valueArray());
	}
}

package com.solvelix.racetime;

/**
 * Orders floats ascending with a three-way compare, and NaN compares equal to every value.
 */
class FloatComparator extends ComparatorBase
{
	@Override
	public final int compare(float a, float b)
	{
		return a < b ? -1 : (a > b ? 1 : 0);
	}
	
	public final FloatComparator init()
	{
		super.reset();
		return this;
	}
}

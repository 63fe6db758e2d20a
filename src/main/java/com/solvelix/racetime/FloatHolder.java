package com.solvelix.racetime;

/**
 * Wraps one float, which can be read as is or as its String.valueOf text.
 */
class FloatHolder
{
	public final String format()
	{
		return String.valueOf(value);
	}

	public final float getValue()
	{
		return value;
	}

	float value = 0;
}

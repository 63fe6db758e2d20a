/*
 * Every accessor returns a fixed value: a child count of 0, a null value and an empty key.
 */
package com.solvelix.racetime;

class DataSnapshot
{
	public final int getChildCount()
	{
		return 0;
	}

	public final JsonObject getValue()
	{
		return null;
	}

	public final String getKey()
	{
		return "";
	}
}

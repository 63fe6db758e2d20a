package com.solvelix.racetime;

/**
 * Holds an integer x,y pair; set assigns both and returns the point for chaining.
 */
class IntPoint
{
	public final IntPoint set(int x, int y)
	{
		this.x = x;
		this.y = y;
		return this;
	}

	int x = 0;
	int y = 0;
}

/*
 * Maps int keys to CarData values, ordered by the inherited key-difference compare.
 */
package com.solvelix.racetime;

/** Cars by id. */
class IntDifferenceHb extends IntNodeMap<CarData>
{
	public final IntDifferenceHb reset()
	{
		// The inherited init only returns the map, so reset leaves existing entries in place.
		super.init();
		return this;
	}
}

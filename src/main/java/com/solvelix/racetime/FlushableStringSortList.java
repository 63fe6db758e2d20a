package com.solvelix.racetime;

/** Tracks by name. */
class FlushableStringSortList extends StringNodeMap<Track>
{
	/** The values in key order (reversed when descending). */
	public final Track[] toArray(boolean descending)
	{
		Track[] result = (Track[]) valuesOf(Track.class);
		if (descending)
		{
			for (int i = 0, j = result.length - 1; i < j; i++, j--)
			{
				Track swap = result[i];
				result[i] = result[j];
				result[j] = swap;
			}
		}
		return result;
	}
}

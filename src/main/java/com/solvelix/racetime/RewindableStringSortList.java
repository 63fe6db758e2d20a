package com.solvelix.racetime;

/** Car sets by name. */
class RewindableStringSortList extends StringNodeMap<CarSet>
{
	/** The values in key order (reversed when descending). */
	public final CarSet[] toArray(boolean descending)
	{
		CarSet[] result = (CarSet[]) valuesOf(CarSet.class);
		if (descending)
		{
			for (int i = 0, j = result.length - 1; i < j; i++, j--)
			{
				CarSet swap = result[i];
				result[i] = result[j];
				result[j] = swap;
			}
		}
		return result;
	}
}

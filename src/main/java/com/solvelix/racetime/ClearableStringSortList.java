package com.solvelix.racetime;

/** Cars by name. */
class ClearableStringSortList extends StringNodeMap<CarData>
{
	/** The values in key order (reversed when descending). */
	public final CarData[] values(boolean descending)
	{
		CarData[] result = (CarData[]) valuesOf(CarData.class);
		if (descending)
		{
			for (int i = 0, j = result.length - 1; i < j; i++, j--)
			{
				CarData swap = result[i];
				result[i] = result[j];
				result[j] = swap;
			}
		}
		return result;
	}
}

package com.solvelix.racetime;

/**
 * Search in keyframe arrays that hold step floats per keyframe, the time first.
 */
class FrameSearch
{
	/**
	 * Index (a multiple of step, at least step) of the first keyframe after the first one whose
	 * time is greater than target; the last keyframe's index when none is. Times must ascend.
	 */
	public static int binarySearch(float[] values, float target, int step)
	{
		int low = 1;
		int high = values.length / step - 1;
		if (high < 1) return step;
		while (low < high)
		{
			int mid = (low + high) >>> 1;
			if (values[mid * step] <= target)
			{
				low = mid + 1;
			}
			else
			{
				high = mid;
			}
		}
		return low * step;
	}
}

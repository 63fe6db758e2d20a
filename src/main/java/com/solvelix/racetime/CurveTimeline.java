package com.solvelix.racetime;

/**
 * Base of keyframed timelines applied to a Skeleton. Each interval between two keyframes has a
 * curve that maps the linear progress through it; every curve is linear.
 */
abstract class CurveTimeline
{
	int curveCount = 0;

	/**
	 * One curve per interval, so keyframeCount - 1 of them.
	 */
	public final CurveTimeline initCurves(int keyframeCount)
	{
		curveCount = Math.max(0, keyframeCount - 1);
		return this;
	}

	/**
	 * Progress through interval curveIndex after its curve; percent is clamped to 0..1.
	 */
	public final float curvePercent(int curveIndex, float percent)
	{
		if (percent < 0.0f) return 0.0f;
		if (percent > 1.0f) return 1.0f;
		return percent;
	}

	public abstract void apply(Skeleton target, float fromTime, float toTime, float duration, EventList pool, boolean backwards);

	public abstract void applyRange(Skeleton target, float t, EventList pool);

	public abstract void reset(EventList pool);
}

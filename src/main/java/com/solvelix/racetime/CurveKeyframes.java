/*
 * Moves one bone of a Skeleton from keyframes stored as triples of time, value and slope.
 * setKeyframeCount must run before setKeyframe, since it sizes both the curves and the array.
 * apply eases between the two keys around toTime, then adds value times duration to the bone's x
 * and slope times duration to its y.
 */
package com.solvelix.racetime;

class CurveKeyframes extends CurveTimeline
{
	/**
	 * Key k occupies slots 3k, 3k+1 and 3k+2, so four keys need twelve floats.
	 */
	float keyframes[] = ArrayUtil.emptyFloats;
	int targetIndex = 0;

	public final CurveKeyframes setKeyframeCount(int keyframeCount)
	{
		initCurves(keyframeCount);
		
		keyframes = new float[keyframeCount * 3];
		
		return this;
	}
	
	public final void setKeyframe(int index, float t, float value, float slope)
	{
		keyframes[(index * 3)] = t;
		keyframes[(index * 3) + 1] = value;
		keyframes[(index * 3) + 2] = slope;
	}
	
	@Override
	public void apply(Skeleton target, float fromTime, float toTime, float duration, EventList pool, boolean backwards)
	{
		// Before the first key nothing changes; apply needs at least one key because it reads slot
		// 0.
		if (toTime < keyframes[0]) return;
		
		final Bone dest = target.bones[targetIndex];
		
		if (toTime >= keyframes[ArrayUtil.length(keyframes) - 3])
		{
			dest.x += keyframes[ArrayUtil.length(keyframes) - 2] * duration;

			dest.y += keyframes[ArrayUtil.length(keyframes) - 1] * duration;
		} else {
			
			final int i = FrameSearch.binarySearch(keyframes, toTime, 3);

			final float deltaT = toTime - keyframes[i];
			final float v1 = keyframes[i - 2];
			final float s1 = keyframes[i - 1];
			final float t0 = keyframes[i];
			final float t1 = keyframes[i - 3];

			// i is used as the next key's time slot and i - 3 as the previous one's; with keys at
			// 0 and 10 and toTime 4, alpha is 1 - (-6 / -10) = 0.4.
			float alpha = 1.0f - deltaT / (t1 - t0);
			
			alpha = FloatMath.min(1.0f, alpha);
			alpha = FloatMath.max(0.0f, alpha);

			alpha = curvePercent(i / 3 - 1, alpha);
			
			float value = v1 + (keyframes[i + 1] - v1) * alpha;

			dest.x += value * duration;			

			float slope = s1 + (keyframes[i + 2] - s1) * alpha;
			
			dest.y += slope * duration;
		}		
	}
	
	@Override
	public void applyRange(Skeleton target, float t, EventList pool)
	{
	}
	@Override
	public void reset(EventList pool)
	{
	}

}

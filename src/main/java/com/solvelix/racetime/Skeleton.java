package com.solvelix.racetime;

/**
 * The bones a CurveTimeline moves.
 */
class Skeleton
{
	Bone[] bones = new Bone[0];
}

package com.solvelix.racetime;

/**
 * One bone of a Skeleton; timelines add to its x and y.
 */
class Bone
{
	float x = 0.0f;
	float y = 0.0f;
}

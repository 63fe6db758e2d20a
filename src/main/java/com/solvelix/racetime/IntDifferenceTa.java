package com.solvelix.racetime;

/** Widgets by native control handle. */
class IntDifferenceTa extends IntNodeMap<RaceSprite>
{
	public final IntDifferenceTa reset()
	{
		super.init();
		return this;
	}
}

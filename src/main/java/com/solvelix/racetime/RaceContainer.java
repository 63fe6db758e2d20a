package com.solvelix.racetime;

/**
 * A native-mirrored container box: a RaceSprite of kind 25. RaceSprite passes its box and visibility to
 * the native bridge.
 */
class RaceContainer extends RaceSprite
{
	public final RaceContainer initKind()
	{
		super.setKind(25);
		return this;
	}
}

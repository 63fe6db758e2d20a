package com.solvelix.racetime;

/**
 * A native-mirrored panel (a box the native text controls can sit in): a RaceSprite of kind 24. RaceSprite passes its box and visibility to
 * the native bridge.
 */
class RacePanel extends RaceSprite
{
	public final RacePanel initKind()
	{
		super.setKind(24);
		return this;
	}
}

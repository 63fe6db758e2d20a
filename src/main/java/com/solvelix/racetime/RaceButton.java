package com.solvelix.racetime;

/**
 * A native-mirrored button: a RaceSprite of kind 27 with a caption, which RaceSprite passes to
 * the native bridge.
 */
class RaceButton extends RaceSprite
{
	String label = "";

	public final RaceButton initKind()
	{
		super.setKind(27);
		return this;
	}

	public final String getLabel()
	{
		return label;
	}

	public final int setLabel(String text)
	{
		label = text;
		return 0;
	}
}

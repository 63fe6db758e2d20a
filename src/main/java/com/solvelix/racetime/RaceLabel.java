package com.solvelix.racetime;

/**
 * A native-mirrored text label: a RaceSprite of kind 26 with a text, a second line and a font
 * size scaled to the screen, which RaceSprite passes to the native bridge.
 */
class RaceLabel extends RaceSprite
{
	String label = "";
	String subtext = "";
	float scaledSize = 0.0f;

	public final RaceLabel initKind()
	{
		super.setKind(26);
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

	public final String getSubtext()
	{
		return subtext;
	}

	public final float getScaledSize()
	{
		return scaledSize;
	}
}

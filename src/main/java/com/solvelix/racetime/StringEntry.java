package com.solvelix.racetime;

/**
 * Pairs an integer id with a text string; KeyframeRegistry stores these and FontFace copies them
 * into loaded fonts.
 */
class StringEntry
{
	public final StringEntry set(int id, String text)
	{
		this.id = id;
		this.text = text;
		return this;
	}

	int id = 0;
	String text = "";
}

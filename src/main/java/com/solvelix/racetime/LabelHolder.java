package com.solvelix.racetime;

/**
 * Adds a string label to LabelBase, with a setter that returns itself for chaining.
 */
class LabelHolder extends LabelBase
{
	public final LabelHolder setLabel(String s)
	{
		label = s;
		return this;
	}

	String label = "";
}

package com.solvelix.racetime;

/**
 * Initializes its FloatBuffer base through self and returns itself for chaining.
 */
class Initializer extends FloatBuffer
{
	public final Initializer init()
	{
		super.self();
		return this;
	}
}

package com.solvelix.racetime;

/** An IntList started with reset(). */
class ResettableIntList extends IntList
{
	public final ResettableIntList reset()
	{
		super.init();
		return this;
	}
}

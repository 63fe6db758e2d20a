package com.solvelix.racetime;

/** A node of a linked ring; getNode() gives the node itself, or null for a sentinel. */
class LinkedEntry
{
	LinkedEntry next = null;
	LinkedEntry prev = null;
	Object data = null;

	public final LinkedEntry init()
	{
		return this;
	}

	public LinkedEntry getNode()
	{
		return this;
	}
}

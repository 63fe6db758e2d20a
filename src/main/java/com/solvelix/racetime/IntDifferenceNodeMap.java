package com.solvelix.racetime;

/** Child nodes by id, kept in the order they were added: that is the order their entities are
 * built in, and so drawn in (a background added first draws behind what follows). */
class IntDifferenceNodeMap extends IntNodeMap<UiNode>
{
	IntDifferenceNodeMap()
	{
		entries = new java.util.LinkedHashMap<Integer, UiNode>();
	}

	public final IntDifferenceNodeMap reset()
	{
		super.init();
		return this;
	}

	/** Walks the children in the order they were added. */
	public final ChildIterator iterator()
	{
		return new ChildIterator().init(keyArray(), valueArray());
	}
}

package com.solvelix.racetime;

/** Child nodes by id. */
class IntDifferenceNodeMap extends IntNodeMap<UiNode>
{
	public final IntDifferenceNodeMap reset()
	{
		super.init();
		return this;
	}

	/** Walks the children in id order. */
	public final ChildIterator iterator()
	{
		return new ChildIterator().init(keyArray(), valueArray());
	}
}

package com.solvelix.racetime;

/**
 * A top-level screen's place in the node manager's list (ordered by layer). The list is a ring
 * around the manager's sentinel; prev and next skip the sentinel (null at the ends), getLink
 * does not.
 */
class NodeLink
{
	NodeManager manager = null;
	RaceNode node = null;
	NodeLink prevLink = null;
	NodeLink nextLink = null;
	boolean sentinel = false;

	public final NodeLink init(NodeManager owner, RaceNode screen)
	{
		manager = owner;
		node = screen;
		prevLink = null;
		nextLink = null;
		sentinel = screen == null;
		if (sentinel)
		{
			prevLink = this;
			nextLink = this;
		}
		return this;
	}

	public final RaceNode owner()
	{
		return node;
	}

	public final boolean isDetached()
	{
		return nextLink == null;
	}

	public final NodeLink prev()
	{
		return prevLink == null || prevLink.sentinel ? null : prevLink;
	}

	public final NodeLink next()
	{
		return nextLink == null || nextLink.sentinel ? null : nextLink;
	}

	/**
	 * The raw next link (the manager's sentinel after the last one).
	 */
	public final NodeLink getLink()
	{
		return nextLink;
	}

	public final int unlink()
	{
		if (nextLink != null)
		{
			prevLink.nextLink = nextLink;
			nextLink.prevLink = prevLink;
			prevLink = null;
			nextLink = null;
		}
		return 0;
	}

	/**
	 * Moves this link to just before the given one; the second argument is not used.
	 */
	public final int link(NodeLink before, NodeLink unused)
	{
		if (before == null || before == this)
		{
			return 0;
		}
		unlink();
		prevLink = before.prevLink;
		nextLink = before;
		before.prevLink.nextLink = this;
		before.prevLink = this;
		return 0;
	}

	/**
	 * Leaves the list for good.
	 */
	public final int release()
	{
		unlink();
		node = null;
		return 0;
	}
}

package com.solvelix.racetime;

/**
 * The list of top-level screens (RaceNodes without a parent), lowest layer first; RaceNode keeps
 * its own place in order (sortChildren). Listeners draws and updates the screens in this order
 * and gives input to the top one.
 */
class NodeManager
{
	NodeLink head = null;

	public final NodeManager init()
	{
		head = new NodeLink().init(this, null);
		return this;
	}

	/**
	 * A new link for the screen, at the end of the list.
	 */
	public final NodeLink obtainLink(RaceNode screen)
	{
		NodeLink link = new NodeLink().init(this, screen);
		link.link(head, null);
		return link;
	}

	/**
	 * Puts a link that left the list back at its end.
	 */
	public final int recycle(NodeLink link)
	{
		if (link != null && link.isDetached())
		{
			link.link(head, null);
		}
		return 0;
	}

	public final NodeLink first()
	{
		return head.next();
	}

	public final NodeLink last()
	{
		return head.prevLink == head ? null : head.prevLink;
	}

	/**
	 * The screens in the list, lowest layer first.
	 */
	public final RaceNode[] toArray()
	{
		int n = 0;
		for (NodeLink l = first(); l != null; l = l.next())
		{
			n += 1;
		}
		RaceNode[] out = new RaceNode[n];
		int i = 0;
		for (NodeLink l = first(); l != null; l = l.next())
		{
			out[i] = l.owner();
			i += 1;
		}
		return out;
	}
}

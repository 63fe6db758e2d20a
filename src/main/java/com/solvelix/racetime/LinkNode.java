package com.solvelix.racetime;

/**
 * A node of an intrusive doubly linked ring of scene nodes. The ring's head is a sentinel
 * (initAsSentinel) linked to itself when empty; every other node belongs to its owner.
 */
class LinkNode
{
	DrawLayer owner = null;
	boolean isSentinel = false;
	LinkNode next = null;
	LinkNode prev = null;

	public final LinkNode initAsSentinel(DrawLayer owner)
	{
		this.owner = owner;
		this.isSentinel = true;
		this.next = this;
		this.prev = this;
		return this;
	}

	public final LinkNode getNext()
	{
		return next;
	}

	public final LinkNode getPrev()
	{
		return prev;
	}

	/** Links this node in after before; with a null after, after is the node that followed before. */
	public final LinkNode insertBetween(LinkNode before, LinkNode after)
	{
		if (after == null)
		{
			after = before.next;
		}
		prev = before;
		next = after;
		before.next = this;
		after.prev = this;
		return this;
	}

	/** Takes this node out of its ring, if it is in one. */
	public final LinkNode unlink()
	{
		if (next != null)
		{
			prev.next = next;
			next.prev = prev;
		}
		next = null;
		prev = null;
		return this;
	}
}

package com.solvelix.racetime;

/**
 * A linked node holding a JsonValue under a key. next() gives the following node, or null at the
 * end; a sentinel (HeadSentinel) yields no node.
 */
class ListNode
{
	ListNode next = null;
	ListNode prev = null;
	String key = "";
	JsonValue data = null;

	public ListNode init()
	{
		return this;
	}

	public ListNode getNode()
	{
		return this;
	}

	public final ListNode next()
	{
		return next == null ? null : next.getNode();
	}

	public final ListNode prev()
	{
		return prev == null ? null : prev.getNode();
	}

	public final String getKey()
	{
		return key;
	}

	public final JsonValue getValue()
	{
		return data;
	}
}

package com.solvelix.racetime;

import java.util.Map;
import java.util.TreeMap;

/**
 * String-keyed map of JsonValue, ordered by compare(). Its entries are ListNodes chained in key
 * order, so firstNode()/getItems() start a walk with next(). put replaces an existing value.
 */
abstract class FilteredStringSortList
{
	TreeMap<String, ListNode> nodes = new TreeMap<String, ListNode>(this::compare);

	public abstract int compare(String left, String right);

	public final FilteredStringSortList clear()
	{
		nodes.clear();
		return this;
	}

	public final int size()
	{
		return nodes.size();
	}

	public final boolean isEmpty()
	{
		return nodes.isEmpty();
	}

	public final ListNode firstNode()
	{
		Map.Entry<String, ListNode> first = nodes.firstEntry();
		return first == null ? null : first.getValue();
	}

	public final ListNode getItems()
	{
		return firstNode();
	}

	public final boolean contains(String key)
	{
		return nodes.containsKey(key);
	}

	public final JsonValue get(String key)
	{
		ListNode node = nodes.get(key);
		return node == null ? null : node.data;
	}

	/** Returns true if the key is new. */
	public final boolean put(String key, JsonValue value)
	{
		ListNode node = nodes.get(key);
		if (node != null)
		{
			node.data = value;
			return false;
		}
		node = new ListNode().init();
		node.key = key;
		node.data = value;
		Map.Entry<String, ListNode> before = nodes.lowerEntry(key);
		Map.Entry<String, ListNode> after = nodes.higherEntry(key);
		if (before != null)
		{
			node.prev = before.getValue();
			before.getValue().next = node;
		}
		if (after != null)
		{
			node.next = after.getValue();
			after.getValue().prev = node;
		}
		nodes.put(key, node);
		return true;
	}

	/** Returns 1 if the key was there. */
	public final int remove(String key)
	{
		ListNode node = nodes.remove(key);
		if (node == null)
		{
			return 0;
		}
		if (node.prev != null)
		{
			node.prev.next = node.next;
		}
		if (node.next != null)
		{
			node.next.prev = node.prev;
		}
		return 1;
	}
}

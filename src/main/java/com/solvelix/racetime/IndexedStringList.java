package com.solvelix.racetime;

import java.util.Map;
import java.util.TreeMap;

/**
 * String-keyed map of BundleValue (analytics event values), ordered by compare(). Its entries are EffectNodes chained in key
 * order, so firstNode()/getItems() start a walk with next(). put replaces an existing value.
 */
class IndexedStringList
{
	TreeMap<String, EffectNode> nodes = new TreeMap<String, EffectNode>(this::compare);

	public int compare(String left, String right)
	{
		return left.compareTo(right);
	}

	public final IndexedStringList clear()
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

	public final EffectNode firstNode()
	{
		Map.Entry<String, EffectNode> first = nodes.firstEntry();
		return first == null ? null : first.getValue();
	}

	public final EffectNode getItems()
	{
		return firstNode();
	}

	public final boolean contains(String key)
	{
		return nodes.containsKey(key);
	}

	public final BundleValue get(String key)
	{
		EffectNode node = nodes.get(key);
		return node == null ? null : node.value;
	}

	/** Returns true if the key is new. */
	public final boolean put(String key, BundleValue value)
	{
		EffectNode node = nodes.get(key);
		if (node != null)
		{
			node.value = value;
			return false;
		}
		node = new EffectNode();
		node.key = key;
		node.value = value;
		Map.Entry<String, EffectNode> before = nodes.lowerEntry(key);
		Map.Entry<String, EffectNode> after = nodes.higherEntry(key);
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
		EffectNode node = nodes.remove(key);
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

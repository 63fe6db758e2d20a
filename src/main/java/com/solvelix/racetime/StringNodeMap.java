package com.solvelix.racetime;

import java.util.Map;
import java.util.TreeMap;

/**
 * The string-keyed map that the *StringSortList bases share: values by key, ordered by compare()
 * (by default plain string order), with the entries chained in that order from firstNode().
 * put replaces the value of an existing key.
 */
class StringNodeMap<V>
{
	TreeMap<String, StringMapNode<V>> nodes = new TreeMap<String, StringMapNode<V>>(this::compare);

	public int compare(String left, String right)
	{
		return left.compareTo(right);
	}

	public final StringNodeMap<V> self()
	{
		return this;
	}

	public final void clear()
	{
		nodes.clear();
	}

	public final void discard()
	{
		clear();
	}

	public final void invalidate()
	{
		clear();
	}

	public final int size()
	{
		return nodes.size();
	}

	public final boolean isEmpty()
	{
		return nodes.isEmpty();
	}

	public final StringMapNode<V> firstNode()
	{
		Map.Entry<String, StringMapNode<V>> first = nodes.firstEntry();
		return first == null ? null : first.getValue();
	}

	/** The value of the first key, or null when empty. */
	public final V first()
	{
		StringMapNode<V> node = firstNode();
		return node == null ? null : node.value;
	}

	public final V firstValue()
	{
		return first();
	}

	public final boolean contains(String key)
	{
		return nodes.containsKey(key);
	}

	public final boolean containsKey(String key)
	{
		return nodes.containsKey(key);
	}

	public final V get(String key)
	{
		StringMapNode<V> node = nodes.get(key);
		return node == null ? null : node.value;
	}

	/** Returns true if the key is new. */
	public final boolean put(String key, V value)
	{
		StringMapNode<V> node = nodes.get(key);
		if (node != null)
		{
			node.value = value;
			return false;
		}
		node = new StringMapNode<V>();
		node.key = key;
		node.value = value;
		Map.Entry<String, StringMapNode<V>> before = nodes.lowerEntry(key);
		Map.Entry<String, StringMapNode<V>> after = nodes.higherEntry(key);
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
		StringMapNode<V> node = nodes.remove(key);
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

	/** The values in key order, as an array of the given element type. */
	final Object valuesOf(Class<?> type)
	{
		Object result = java.lang.reflect.Array.newInstance(type, nodes.size());
		int i = 0;
		for (StringMapNode<V> node = firstNode(); node != null; node = node.next)
		{
			java.lang.reflect.Array.set(result, i, node.value);
			i++;
		}
		return result;
	}
}

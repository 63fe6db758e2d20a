package com.solvelix.racetime;

import java.util.TreeMap;

/**
 * The int-keyed map that the IntKey* and IntDifference* maps share: values by key, ordered by
 * compare() (by default the key difference). put replaces the value of an existing key; add
 * stores only under a new key.
 */
class IntNodeMap<V>
{
	TreeMap<Integer, V> entries = new TreeMap<Integer, V>((a, b) -> compare(a, b));

	public int compare(int left, int right)
	{
		return left - right;
	}

	public IntNodeMap<V> init()
	{
		return this;
	}

	public IntNodeMap<V> self()
	{
		return this;
	}

	public final void clear()
	{
		entries.clear();
	}

	public final int size()
	{
		return entries.size();
	}

	public final boolean isEmpty()
	{
		return entries.isEmpty();
	}

	public final boolean contains(int key)
	{
		return entries.containsKey(key);
	}

	public final V get(int key)
	{
		return entries.get(key);
	}

	/** Returns true if the key is new. */
	public final boolean put(int key, V value)
	{
		return entries.put(key, value) == null;
	}

	/** Stores value only if key is new; returns true if it did. */
	public final boolean add(int key, V value)
	{
		if (entries.containsKey(key))
		{
			return false;
		}
		entries.put(key, value);
		return true;
	}

	/** Returns 1 if the key was there. */
	public final int remove(int key)
	{
		if (!entries.containsKey(key))
		{
			return 0;
		}
		entries.remove(key);
		return 1;
	}

	/** The keys in order, copied, so the map may change while they are walked. */
	final int[] keyArray()
	{
		int[] keys = new int[entries.size()];
		int i = 0;
		for (Integer key : entries.keySet())
		{
			keys[i++] = key;
		}
		return keys;
	}

	/** The values in key order, copied. */
	final Object[] valueArray()
	{
		return entries.values().toArray();
	}

	public final IntKeyView keys()
	{
		return new IntKeyView().setSource(this);
	}
}

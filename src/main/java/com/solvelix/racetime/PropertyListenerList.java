/*
 * Read access to PropertyListener items and their count; items starts without an array, so get
 * throws NullPointerException until items is assigned.
 */
package com.solvelix.racetime;

class PropertyListenerList
{
	static PropertyListener placeholder;

	PropertyListener[] items;
	int size;

	public final int size()
	{
		return size;
	}

	public final PropertyListener get(int index)
	{
		return items[index];
	}

}

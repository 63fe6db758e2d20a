/*
 * Keeps map objects in an array that grows on demand; push and add both append, and iterator hands
 * the list to MaterialIterator.of for walking.
 */
package com.solvelix.racetime;

/** A list of map objects. */
class ListBuilder
{
	static MapObject blank;

	MapObject[] items = new MapObject[0];
	int count = 0;

	public final ListBuilder init()
	{
		return this;
	}

	public final void push(MapObject item)
	{
		if (count == ArrayUtil.length(items))
		{
			// Capacity grows 0, 10, 30, 70: twice the count plus ten.
			items = (MapObject[]) ArrayUtil.resize(items, count * 2 + 10, MapObject.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(MapObject item)
	{
		push(item);
	}

	public final int size()
	{
		return count;
	}

	public final MaterialIterator iterator()
	{
		return MaterialIterator.of(this);
	}
}

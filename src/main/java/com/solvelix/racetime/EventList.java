/*
 * Collects EventListener items in append order, backed by an array that grows to count*2+10 slots
 * when full, and offers size, indexed reads and iteration.
 */
package com.solvelix.racetime;

/** The registered event listeners. */
class EventList
{
	static EventListener blank;

	EventListener[] items = new EventListener[0];
	int count = 0;

	public final EventList init()
	{
		return this;
	}

	public final void push(EventListener item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (EventListener[]) ArrayUtil.resize(items, count * 2 + 10, EventListener.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(EventListener item)
	{
		push(item);
	}

	/**
	 * Reads the array directly, so callers keep index below size(); higher slots are unfilled or
	 * past the array's end.
	 */
	public final EventListener get(int index)
	{
		return items[index];
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	public final int size()
	{
		return count;
	}

	public final DrawableIterator iterator()
	{
		return DrawableIterator.of(this);
	}

	public final DrawableIterator listeners()
	{
		return iterator();
	}
}

/*
 * Last-in, first-out stack of EventData backed by a growable array; push grows it as size * 2 +
 * 10, and pop returns the newest entry.
 */
package com.solvelix.racetime;

class EventDataStack
{
	static EventData placeholder;

	EventData[] items = new EventData[0];
	int size = 0;

	public final EventDataStack self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final EventData pop()
	{
		// Callers test isEmpty first, because popping at size 0 indexes slot -1.
		--size;
		final EventData result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final void push(EventData value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (EventData[])ArrayUtil.resize(items, size * 2 + 10, EventData.class);
		}

		items[size] = value;
		++size;
	}

}

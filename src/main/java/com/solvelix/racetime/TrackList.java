/*
 * Growable array of RaceTimer entries used both as an in-order list through get and iterator and
 * as a LIFO stack through push and pop.
 */
package com.solvelix.racetime;

/** Race timers (emitter playbacks) of a JSON animation, and the free ones kept for reuse. */
class TrackList
{
	static RaceTimer blank;

	RaceTimer[] items = new RaceTimer[0];
	int count = 0;

	public final TrackList init()
	{
		return this;
	}

	public final void push(RaceTimer item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (RaceTimer[]) ArrayUtil.resize(items, count * 2 + 10, RaceTimer.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(RaceTimer item)
	{
		push(item);
	}

	public final RaceTimer get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	/** Check isEmpty first. */
	public final RaceTimer pop()
	{
		// With count at zero this reads index -1 and throws, hence the isEmpty check; the freed
		// slot is then set to blank so the list stops holding the popped timer.
		count -= 1;
		RaceTimer item = items[count];
		items[count] = blank;
		return item;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = blank;
		}
		count = 0;
	}

	public final TrackIterator iterator()
	{
		return new TrackIterator().init(this);
	}
}

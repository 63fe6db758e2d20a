/*
 * Growable array list of Emitter entries kept in insertion order; push or add appends, get reads
 * by index, clear empties it, and iterator walks the first size() entries.
 */
package com.solvelix.racetime;

/** The emitters (tracks) of an animation definition, in file order. */
class TrackDataList
{
	static Emitter blank;

	Emitter[] items = new Emitter[0];
	int count = 0;

	public final TrackDataList init()
	{
		return this;
	}

	public final void push(Emitter item)
	{
		if (count == ArrayUtil.length(items))
		{
			// A full array is resized to count*2+10 slots: 10, then 30, then 70.
			items = (Emitter[]) ArrayUtil.resize(items, count * 2 + 10, Emitter.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Emitter item)
	{
		push(item);
	}

	public final Emitter get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	public final void clear()
	{
		for (int i = 0; i < count; i++)
		{
			items[i] = blank;
		}
		count = 0;
	}

	public final TrackDataIterator iterator()
	{
		return new TrackDataIterator().init(this);
	}
}

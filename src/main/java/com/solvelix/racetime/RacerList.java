package com.solvelix.racetime;

/** Racers (the known players and those waiting for data). */
class RacerList
{
	static Racer blank;

	Racer[] items = new Racer[0];
	int count = 0;

	public final RacerList self()
	{
		return this;
	}

	public final RacerList init()
	{
		return this;
	}

	public final void push(Racer item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (Racer[]) ArrayUtil.resize(items, count * 2 + 10, Racer.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(Racer item)
	{
		push(item);
	}

	public final Racer get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	/** Removes the entry at index, keeping the order of the rest. */
	public final void remove(int index)
	{
		count -= 1;
		System.arraycopy(items, index + 1, items, index, count - index);
		items[count] = blank;
	}

	public final RacerIterator iterator()
	{
		return new RacerIterator().init(this);
	}
}

package com.solvelix.racetime;

/** Layout nodes (Bezier segments) in order. */
class AnimationList
{
	static BezierNode blank;

	BezierNode[] items = new BezierNode[0];
	int count = 0;

	public final AnimationList init()
	{
		return this;
	}

	public final void push(BezierNode item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (BezierNode[]) ArrayUtil.resize(items, count * 2 + 10, BezierNode.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(BezierNode item)
	{
		push(item);
	}

	public final BezierNode get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}

	public final AnimationIterator iterator()
	{
		return AnimationIterator.of(this);
	}

	public final boolean isEmpty()
	{
		return count == 0;
	}

	/** The first entry, or null when empty. */
	public final BezierNode first()
	{
		return count == 0 ? null : items[0];
	}

	/** The last entry, or null when empty. */
	public final BezierNode last()
	{
		return count == 0 ? null : items[count - 1];
	}

	/** Takes the first entry off; check isEmpty first. */
	public final BezierNode removeFirst()
	{
		BezierNode item = items[0];
		count -= 1;
		System.arraycopy(items, 1, items, 0, count);
		items[count] = blank;
		return item;
	}
}

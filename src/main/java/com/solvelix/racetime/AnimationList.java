package com.solvelix.racetime;

/** Layout nodes (Bezier segments) in order. */
class AnimationList
{
	static LayoutNode2 blank;

	LayoutNode2[] items = new LayoutNode2[0];
	int count = 0;

	public final AnimationList init()
	{
		return this;
	}

	public final void push(LayoutNode2 item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (LayoutNode2[]) ArrayUtil.resize(items, count * 2 + 10, LayoutNode2.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(LayoutNode2 item)
	{
		push(item);
	}

	public final LayoutNode2 get(int index)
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
	public final LayoutNode2 first()
	{
		return count == 0 ? null : items[0];
	}

	/** The last entry, or null when empty. */
	public final LayoutNode2 last()
	{
		return count == 0 ? null : items[count - 1];
	}

	/** Takes the first entry off; check isEmpty first. */
	public final LayoutNode2 removeFirst()
	{
		LayoutNode2 item = items[0];
		count -= 1;
		System.arraycopy(items, 1, items, 0, count);
		items[count] = blank;
		return item;
	}
}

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
}

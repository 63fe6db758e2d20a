/*
 * Stack of RenderCommand objects that can also be read by index; push grows the array as size * 2
 * + 10, pop returns the newest entry, and clear resets each counted slot to placeholder before
 * zeroing size.
 */
package com.solvelix.racetime;

class RenderCommandStack
{
	static RenderCommand placeholder;

	RenderCommand[] items = new RenderCommand[0];
	int size = 0;

	public final RenderCommandStack self()
	{
		return this;
	}

	public final int size()
	{
		return size;
	}

	public final RenderCommand pop()
	{
		// Callers test size first, because at zero this indexes slot -1.
		--size;
		final RenderCommand result = items[size];
		items[size] = placeholder;
		return result;
	}

	public final void push(RenderCommand value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (RenderCommand[])ArrayUtil.resize(items, size * 2 + 10, RenderCommand.class);
		}

		items[size] = value;
		++size;
	}

	public final RenderCommand get(int index)
	{
		return items[index];
	}

	public final void clear()
	{
		for (int i = 0; i < size; ++i)
		{
			items[i] = placeholder;
		}

		size = 0;
	}

}

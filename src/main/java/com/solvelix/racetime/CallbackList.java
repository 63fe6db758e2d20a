/*
 * A growable array of SceneListeners: push and add append at count, and get and size read back.
 * When the array is full, capacity becomes count*2+10, so it goes 0, 10, 30, 70.
 */
package com.solvelix.racetime;

/** Listeners waiting for an asset's image. */
class CallbackList
{
	static SceneListener blank;

	SceneListener[] items = new SceneListener[0];
	int count = 0;

	public final CallbackList self()
	{
		return this;
	}

	public final CallbackList init()
	{
		return this;
	}

	public final void push(SceneListener item)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (SceneListener[]) ArrayUtil.resize(items, count * 2 + 10, SceneListener.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(SceneListener item)
	{
		push(item);
	}

	public final SceneListener get(int index)
	{
		// There is no check against count, so an index past the array's length throws.
		return items[index];
	}

	public final int size()
	{
		return count;
	}
}

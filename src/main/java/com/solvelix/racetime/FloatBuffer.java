/*
 * Growable list of floats with a count, giving indexed get and set, removal by index and clearing.
 */
package com.solvelix.racetime;

class FloatBuffer
{
	static float placeholder;

	int size = 0;
	float[] items = ArrayUtil.emptyFloats;

	public final int size()
	{
		return size;
	}

	public final void removeAt(int index)
	{
		// Later values shift one place left; removing index 1 from [4, 5, 6] leaves [4, 6] with
		// size 2, and the freed last slot gets placeholder.
		for (int i = index; i < size - 1; ++i)
		{
			items[i] = items[(i + 1)];
		}

		--size;
		items[size] = placeholder;
	}

	public final void add(float value)
	{
		if (size == ArrayUtil.length(items))
		{
			items = (float[])ArrayUtil.resize(items, size * 2 + 10, float.class);
		}

		items[size] = value;
		++size;
	}

	public final float get(int index)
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

	public final FloatBuffer self()
	{
		return this;
	}

	public final boolean isEmpty()
	{
		return size == 0;
	}

	public final FloatEnumerator toArray()
	{
		return new FloatEnumerator().init(this);
	}

	/**
	 * Writes the backing array directly, as get reads it, so index must stay below size to change
	 * a counted value.
	 */
	public final void set(int index, float value)
	{
		items[index] = value;
	}

}

package com.solvelix.racetime;

/** Walks the floats of a FloatBuffer in order. */
class FloatEnumerator
{
	FloatBuffer list = null;
	int index = 0;

	public final FloatEnumerator init(FloatBuffer list)
	{
		this.list = list;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < list.size();
	}

	/** Call only after hasNext() is true. */
	public final float next()
	{
		index += 1;
		return list.items[index - 1];
	}
}

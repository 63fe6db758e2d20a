/*
 * Stack of Record objects with size and pop; pop returns the newest item and needs size above
 * zero.
 */
package com.solvelix.racetime;

class RecordStack
{
	static Record placeholder;

	Record[] items = new Record[0];
	int size = 0;

	public final RecordStack self()
	{
		return this;
	}

	public final int size()
	{
		return size;
	}

	public final Record pop()
	{
		--size;
		final Record result = items[size];
		items[size] = placeholder;
		return result;
	}

}

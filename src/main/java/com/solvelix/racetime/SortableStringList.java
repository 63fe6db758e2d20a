package com.solvelix.racetime;

/** Int states by key. */
class SortableStringList extends StringNodeMap<Integer>
{
	/** Stores state under key, replacing an earlier one. */
	public final void setState(String key, int state)
	{
		put(key, state);
	}

	/** The state stored under key, or 0. */
	public final int getState(String key)
	{
		Integer state = get(key);
		return state == null ? 0 : state;
	}
}

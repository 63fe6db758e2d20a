/*
 * Growable list that appends items with push or add and reads them back by index; size() counts
 * only the items pushed.
 */
package com.solvelix.racetime;

/** The account providers (Facebook, Kongregate, Google Play). */
class ItemList
{
	static ConfigSource blank;

	ConfigSource[] items = new ConfigSource[0];
	int count = 0;

	public final ItemList self()
	{
		return this;
	}

	public final ItemList init()
	{
		return this;
	}

	public final void push(ConfigSource item)
	{
		if (count == ArrayUtil.length(items))
		{
			// When full, capacity grows to count * 2 + 10: 10, then 30, then 70.
			items = (ConfigSource[]) ArrayUtil.resize(items, count * 2 + 10, ConfigSource.class);
		}
		items[count] = item;
		count += 1;
	}

	public final void add(ConfigSource item)
	{
		push(item);
	}

	public final ConfigSource get(int index)
	{
		return items[index];
	}

	public final int size()
	{
		return count;
	}
}

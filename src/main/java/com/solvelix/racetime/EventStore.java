package com.solvelix.racetime;

import java.util.HashMap;

/**
 * The item watchers (RaceEvent) by their store key; a watcher put under a key already used
 * replaces the older one.
 */
class EventStore
{
	HashMap<String, RaceEvent> entries = new HashMap<String, RaceEvent>();

	public final EventStore init()
	{
		entries.clear();
		return this;
	}

	public final int put(String key, RaceEvent event)
	{
		entries.put(key, event);
		return 0;
	}

	public final RaceEvent get(String key)
	{
		return entries.get(key);
	}

	public final boolean contains(String key)
	{
		return entries.containsKey(key);
	}

	public final int size()
	{
		return entries.size();
	}
}

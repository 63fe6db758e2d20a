package com.solvelix.racetime;

/** Map actors by serial number. values() and entries() both walk the actors in serial order. */
class ListenerMap extends IntNodeMap<MapActor>
{
	@Override
	public final ListenerMap init()
	{
		return this;
	}

	@Override
	public final ListenerMap self()
	{
		return this;
	}

	public final ListenerMap values()
	{
		return this;
	}

	public final ListenerMap entries()
	{
		return this;
	}

	public final EntryIterator iterator()
	{
		return new EntryIterator().init(valueArray());
	}
}

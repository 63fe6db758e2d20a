package com.solvelix.racetime;

/** Walks a copied array of map actors in order. */
class EntryIterator
{
	Object[] actors = null;
	int index = 0;

	public final EntryIterator init(Object[] actors)
	{
		this.actors = actors;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < actors.length;
	}

	public final MapActor next()
	{
		index += 1;
		return (MapActor) actors[index - 1];
	}
}

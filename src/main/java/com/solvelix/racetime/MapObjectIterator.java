package com.solvelix.racetime;

/** Walks a copied array of map objects in order. */
class MapObjectIterator
{
	MapObject[] objects = null;
	int index = 0;

	public final MapObjectIterator init(MapObject[] objects)
	{
		this.objects = objects;
		this.index = 0;
		return this;
	}

	public final boolean hasNext()
	{
		return index < objects.length;
	}

	public final MapObject next()
	{
		index += 1;
		return objects[index - 1];
	}
}

package com.solvelix.racetime;

/**
 * Map object definitions by name. values() walks them in name order. getDefault() gives the
 * unnamed object with default settings that init() creates, for names not in the map.
 */
class MapObjectMap extends StringNodeMap<MapObject>
{
	MapObject defaultObject = null;

	public final MapObjectMap init()
	{
		clear();
		defaultObject = new MapObject();
		return this;
	}

	public final MapObject getDefault()
	{
		return defaultObject;
	}

	public final MapObjectMap values()
	{
		return this;
	}

	public final MapObjectIterator iterator()
	{
		return new MapObjectIterator().init((MapObject[]) valuesOf(MapObject.class));
	}
}

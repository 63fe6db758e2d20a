package com.solvelix.racetime;

/**
 * The pools of reusable entities and effects, one per pool id (UiLabel 6, SelectableButton 2,
 * FloatTween 105, ...). getPool, get and poolFor are one call; a pool is made on first request.
 * init() is run by the program's start.
 */
class PoolRegistry
{
	static Pool[] pools;

	public static int init()
	{
		pools = new Pool[256];
		return 0;
	}

	public static Pool getPool(int id)
	{
		if (pools == null)
		{
			init();
		}
		if (id < 0)
		{
			id = 0;
		}
		if (id >= pools.length)
		{
			pools = java.util.Arrays.copyOf(pools, id + 64);
		}
		Pool pool = pools[id];
		if (pool == null)
		{
			pool = new Pool().init(id);
			pools[id] = pool;
		}
		return pool;
	}

	public static Pool get(int id)
	{
		return getPool(id);
	}

	public static Pool poolFor(int id)
	{
		return getPool(id);
	}

	public static int clearAll()
	{
		if (pools != null)
		{
			for (int i = 0; i < pools.length; i++)
			{
				if (pools[i] != null)
				{
					pools[i].clear();
				}
			}
		}
		return 0;
	}
}

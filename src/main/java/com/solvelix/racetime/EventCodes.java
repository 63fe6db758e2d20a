package com.solvelix.racetime;

/**
 * Packs an event or node kind and an id into one int and back: code = kind * 65536 + id, with id
 * in 0..65535. Example: combine(100, 7) is 6553607; getType gives 100 and getId gives 7. Each job
 * stands under several names.
 */
class EventCodes
{
	public static int combine(int kind, int id)
	{
		return (kind << 16) | (id & 0xFFFF);
	}

	public static int make(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int compose(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int build(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int encode(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int pack(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int create(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int key(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int of(int kind, int id)
	{
		return combine(kind, id);
	}

	public static int getType(int code)
	{
		return code >>> 16;
	}

	public static int typeOf(int code)
	{
		return getType(code);
	}

	public static int decodeKind(int code)
	{
		return getType(code);
	}

	public static int getId(int code)
	{
		return code & 0xFFFF;
	}

	public static int idOf(int code)
	{
		return getId(code);
	}

	public static int decodeIndex(int code)
	{
		return getId(code);
	}
}

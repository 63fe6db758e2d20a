package com.solvelix.racetime;

/** Int-keyed map; subclasses give the key order. */
abstract class IntKeyDictionary extends IntNodeMap<Object>
{
	@Override
	public abstract int compare(int left, int right);
}

package com.solvelix.racetime;

/** Int-keyed map; subclasses give the key order. */
abstract class IntKeyTree extends IntNodeMap<Object>
{
	@Override
	public abstract int compare(int left, int right);
}

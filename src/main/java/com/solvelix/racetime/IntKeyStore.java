package com.solvelix.racetime;

/** Int-keyed map; subclasses give the key order. */
abstract class IntKeyStore extends IntNodeMap<Object>
{
	@Override
	public abstract int compare(int left, int right);
}

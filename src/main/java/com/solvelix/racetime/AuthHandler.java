/*
 * Holds no state: getSelf returns the same instance and init does nothing but return 0.
 */
package com.solvelix.racetime;

class AuthHandler
{
	public final AuthHandler getSelf()
	{
		return this;
	}

	public final int init()
	{
		return 0;
	}
}

/*
 * Both lookups ignore their arguments and always return 0.
 */
package com.solvelix.racetime;

class StubLookup {
	public static int stubLookup(String key) {
		return 0;
	}

	public static int stubLookupFlagged(String key, boolean flag) {
		return 0;
	}
}

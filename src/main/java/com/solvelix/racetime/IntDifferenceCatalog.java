/*
 * Orders int keys by their difference; reset reinitialises the inherited state.
 */
package com.solvelix.racetime;

class IntDifferenceCatalog extends IntKeyCatalog {
	public final IntDifferenceCatalog reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int i, int i1) {
		return i - i1;
	}
}

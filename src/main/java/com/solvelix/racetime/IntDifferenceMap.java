/*
 * Compares int keys by their difference; reset reinitialises the inherited state and returns
 * itself.
 */
package com.solvelix.racetime;

class IntDifferenceMap extends IntKeyMap {
	public final IntDifferenceMap reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int currentIndex, int targetIndex) {
		return currentIndex - targetIndex;
	}
}

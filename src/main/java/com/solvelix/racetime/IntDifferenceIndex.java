/*
 * Orders int keys by their difference; reset reinitialises the inherited state and returns itself.
 */
package com.solvelix.racetime;

class IntDifferenceIndex extends IntKeyIndex {
	public final IntDifferenceIndex reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int order, int stability) {
		return order - stability;
	}
}

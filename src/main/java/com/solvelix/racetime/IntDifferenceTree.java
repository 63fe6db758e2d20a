/*
 * Orders int keys by their difference; reset reinitialises the inherited state and returns itself.
 */
package com.solvelix.racetime;

class IntDifferenceTree extends IntKeyTree {
	public final IntDifferenceTree reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int targetTime, int currentTime) {
		return targetTime - currentTime;
	}
}

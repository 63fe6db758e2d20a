/*
 * Orders int keys by subtraction; reset reinitialises the inherited state.
 */
package com.solvelix.racetime;

class IntDifferenceRegistry extends IntKeyRegistry {
	public final IntDifferenceRegistry reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int a, int b) {
		return a - b;
	}
}

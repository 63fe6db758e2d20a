/*
 * Orders int keys by subtraction; reset reinitialises the inherited state.
 */
package com.solvelix.racetime;

class IntDifferenceTable extends IntKeyTable {
	public final IntDifferenceTable reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int a, int b) {
		return a - b;
	}
}

/*
 * Orders int keys by subtraction; reset reinitialises the inherited state and returns this.
 */
package com.solvelix.racetime;

class IntDifferenceLookup extends IntKeyLookup {
	public final IntDifferenceLookup reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int index, int minIndex) {
		return index - minIndex;
	}
}

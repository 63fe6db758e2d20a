/*
 * Orders int keys by subtraction; reset reinitialises the inherited state and returns this.
 */
package com.solvelix.racetime;

class IntDifferenceDictionary extends IntKeyDictionary {
	public final IntDifferenceDictionary reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int currentY, int startY) {
		return currentY - startY;
	}
}

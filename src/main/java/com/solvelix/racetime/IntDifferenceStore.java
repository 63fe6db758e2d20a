/*
 * Compares int keys by subtraction, first minus second; reset reinitialises the inherited state
 * and returns this.
 */
package com.solvelix.racetime;

class IntDifferenceStore extends IntKeyStore {
	public final IntDifferenceStore reset() {
		super.init();
		return this;
	}

	@Override
	public final int compare(int collisionValue, int fallbackValue) {
		return collisionValue - fallbackValue;
	}
}

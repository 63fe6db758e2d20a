/*
 * Compares int keys by subtraction; reset runs the inherited self() and returns this.
 */
package com.solvelix.racetime;

class IntDifferenceTreeMap extends IntTreeMap {
	public final IntDifferenceTreeMap reset() {
		super.self();
		return this;
	}

	@Override
	public final int compare(int leftIndex, int rightIndex) {
		return leftIndex - rightIndex;
	}
}

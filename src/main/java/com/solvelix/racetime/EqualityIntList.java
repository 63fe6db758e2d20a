/*
 * An int list whose items count as equal only when they hold the same number.
 */
package com.solvelix.racetime;

class EqualityIntList extends IntList {
	public final EqualityIntList reset() {
		super.init();
		return this;
	}

	@Override
	public final boolean itemsEqual(int itemA, int itemB) {
		return itemA == itemB;
	}
}

/*
 * Holds one int that can be changed in place, read, or given as decimal text.
 */
package com.solvelix.racetime;

class MutableInt {
	int value = 0;

	public final MutableInt setValue(int aValue) {
		value = aValue;
		return this;
	}

	public final String asString() {
		return String.valueOf(value);
	}

	public final int getValue() {
		return value;
	}
}

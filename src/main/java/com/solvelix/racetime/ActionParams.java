/*
 * Plain holder for a comparator target, a tag and an active flag; configure sets all three and
 * returns the same instance for chaining.
 */
package com.solvelix.racetime;

class ActionParams {
	
	PlainStringComparator target = null;
	String tag = "";
	boolean active = false;
	
	// populating the action params
	public final ActionParams configure(PlainStringComparator target, String tag, boolean active) {
		this.target = target;
		this.tag = tag;
		this.active = active;
		return this;
	}
}

/*
 * A node tree whose reset runs the inherited self() and returns itself.
 */
package com.solvelix.racetime;

class ResettableNodeTree extends NodeTreeBase {
	public final ResettableNodeTree reset() {
		super.self();
		return this;
	}
}

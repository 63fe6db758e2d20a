/*
 * Its reset gives the holder a new, freshly reset node tree as its target.
 */
package com.solvelix.racetime;

class ResettableScriptHolder extends ScriptHolder {
	public final ResettableScriptHolder reset() {
		super.setTarget(new ResettableNodeTree().reset());
		return this;
	}
}

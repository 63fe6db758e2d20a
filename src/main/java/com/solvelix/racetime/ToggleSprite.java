/*
 * Wraps SpriteNode with an activate-only toggle and a chainable mode setter.
 */
package com.solvelix.racetime;

class ToggleSprite extends SpriteNode {
	public final int setActive(boolean active) {
		if (active) {
			activate();
		}
		return 0;
	}

	public final ToggleSprite setMode(int mode) {
		selectMode(mode);
		return this;
	}
}

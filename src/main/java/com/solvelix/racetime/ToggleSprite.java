package com.solvelix.racetime;

class ToggleSprite extends SpriteNode {
	/**
	 * Passing false does nothing. It never deactivates.
	 */
	public final ToggleSprite setActive(boolean active) {
		if (active) {
			activate();
		}
		return this;
	}

	public final void setMode(int mode) {
		selectMode(mode);
	}
}

/*
 * Wraps a sorted string list so that create, and iterator as an alias for it, each start a fresh
 * DrawableQueue over the list's items. setSource must be called first.
 */
package com.solvelix.racetime;

class SpriteFactory {

	FilteredStringSortList source;

	SpriteFactory() {
		source = null;
	}

	public final SpriteFactory setSource(final FilteredStringSortList source) {
		this.source = source;
		return this;
	}

	public final DrawableQueue create() {
		return new DrawableQueue()
				.start(source.getItems());
	}

	public final DrawableQueue iterator() {
		return create();
	}
}

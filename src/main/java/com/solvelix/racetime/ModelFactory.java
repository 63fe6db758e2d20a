/*
 * Wraps a source list so each create call starts a new EffectQueue over its items. setSource must
 * come first, because create dereferences the source.
 */
package com.solvelix.racetime;

class ModelFactory {

	IndexedStringList source;

	ModelFactory() {
		source = null;
	}

	public final EffectQueue create() {
		return new EffectQueue().start(source.getItems());
	}

	public final ModelFactory setSource(final IndexedStringList source) {
		this.source = source;
		return this;
	}
}

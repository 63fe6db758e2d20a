/*
 * One map cell whose TileType supplies its image and color. The tile keeps two lists: updaters
 * holds the MapActors on the cell, and listeners holds the GridSprites drawing it. A type change
 * refreshes every listener's image and sends the new color to each updater. Adding an actor or a
 * sprite renders the actors through the sprites. attach, detach and listener changes only act once
 * setup has given the tile a parent quad.
 */
package com.solvelix.racetime;

class Tile {

	TileType type;
	TileQuad parent;
	ScriptList updaters;
	HitboxList listeners;

	Tile() {
		type = null;
		parent = null;
		updaters = new ScriptList().init();
		listeners = new HitboxList().init();
	}

	public final int getColor() {
		return type.color;
	}

	/**
	 * With notify set, each drawing sprite renders the newly attached actor at once.
	 */
	public final int attach(final MapActor mapActor, final boolean notify) {
		if (parent != null) {
			updaters.add(mapActor);
			if (notify) {
				for (HitboxIterator hitboxIterator = listeners.iterator(); hitboxIterator
						.hasNext();) {
					hitboxIterator.next().render(mapActor);
				}
			}
		}
		return 0;
	}

	public final int detach(final MapActor mapActor) {
		if (parent != null) {
			updaters.remove(mapActor);
		}
		return 0;
	}

	public final Tile setup(final TileQuad parent) {
		this.parent = parent;
		type = TileType.get(0);
		listeners.setEnabled(true);
		updaters.setEnabled(true);
		return this;
	}

	public final RemoteImage getImage() {
		return type.image;
	}

	public final int removeListener(final GridSprite gridSprite) {
		if (parent != null) {
			listeners.remove(gridSprite);
		}
		return 0;
	}

	public final int addListener(final GridSprite gridSprite) {
		if (parent != null) {
			listeners.add(gridSprite);
			for (ScriptIterator scriptIterator = updaters.iterator(); scriptIterator
					.hasNext();) {
				gridSprite.render(scriptIterator.next());
			}
		}
		return 0;
	}

	public final int reset() {
		// Releases and removes every actor, then falls back to type 0 before the quad is reused.
		while (!updaters.isEmpty()) {
			updaters.pop().release();
		}
		setTypeIndex(0);
		return 0;
	}

	public final int setTypeIndex(final int n) {
		// TileType.get maps an out-of-range index such as -1 to slot 0.
		type = TileType.get(n);
		HitboxIterator hitboxIterator = listeners.iterator();
		while (hitboxIterator.hasNext()) {
			hitboxIterator.next().updateTileImage();
		}
		ScriptIterator scriptIterator = updaters.iterator();
		while (scriptIterator.hasNext()) {
			scriptIterator.next().dispatchEvent(type.getColor());
		}
		return 0;
	}

	/**
	 * Performs the same refresh as setTypeIndex, but with a given type object instead of a
	 * registry lookup.
	 */
	public final int setType(final TileType tileType) {
		type = tileType;
		HitboxIterator hitboxIterator = listeners.iterator();
		while (hitboxIterator.hasNext()) {
			hitboxIterator.next().updateTileImage();
		}
		ScriptIterator scriptIterator = updaters.iterator();
		while (scriptIterator.hasNext()) {
			scriptIterator.next().dispatchEvent(tileType.getColor());
		}
		return 0;
	}
}

/*
 * Registry of tile types indexed by slot, each with an optional texture and a color that defaults
 * to 16777215. loadFromJson places a default type in slot 0 on the first load, then updates or
 * creates one type per JSON entry at its "slot", and fills null slots with the default. get maps
 * indices out of range to slot 0.
 */
package com.solvelix.racetime;

class TileType {

	static ReusableIndexedListPsi registry;
	static TileType defaultType;
	int id;
	RemoteImage image;
	int color;

	TileType() {
		image = null;
		id = 0;
		color = 16777215;
	}

	/**
	 * Stores this type in slot 0, the slot get falls back to.
	 */
	public final TileType register() {
		TileType.registry.setAt(0, this);
		return this;
	}

	public final int setImage(final String path, final int color) {
		if (path.length() != 0) {
			image = ResourceManager.getTexture(path, false, true);
		} else {
			image = null;
		}
		this.color = color;
		return 0;
	}

	public final TileType create(final int id, final String s, final int n) {
		this.id = id;
		setImage(s, n);
		TileType.registry.setAt(id, this);
		return this;
	}

	public static int loadFromJson(final JsonObject object) {
		if (TileType.registry.isEmpty()) {
			TileType.defaultType = new TileType().register();
		}
		if (object != null) {
			for (KeyIterator keyIterator = object.keySet().iterator(); keyIterator
					.hasNext();) {
				final JsonObject entry = object.getObject(keyIterator.next());
				// A missing slot means slot 1. An entry for an occupied slot updates that type in
				// place, so an entry for slot 0 changes the default type that also fills gaps.
				final int slot = entry.getInt("slot", 1);
				final int color = entry.getInt("color", 16777215);
				final String image = entry.getString("image", "");
				final TileType tileType = TileType.registry.get(slot);
				if (tileType != null) {
					tileType.setImage(image, color);
				} else {
					new TileType().create(slot, image, color);
				}
			}
			// Unused slots fall back to the default type.
			final int count = TileType.registry.size();
			for (int i = 0; i < count; ++i) {
				if (TileType.registry.get(i) == null) {
					TileType.registry.setAt(i, TileType.defaultType);
				}
			}
		}
		return 0;
	}

	public static TileType get(final int n) {
		// Negative indices and indices at or past the size both return slot 0, e.g. get(-1).
		return n < 0 ? TileType.registry.get(0) : ((n >= TileType.registry
                .size()) ? TileType.registry.get(0)
                : TileType.registry.get(n));
	}

	public final int getColor() {
		return color;
	}
}

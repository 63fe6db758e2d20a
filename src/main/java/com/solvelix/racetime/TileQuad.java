/*
 * Holds a 16 by 16 block of Tiles for one region of a MapData. Tile types load from the map's
 * embedded quad data or from a database path, and edits are saved back to that path. setup places
 * the quad by index, computes its tile bounds and starts loading, and a quad with no tile string
 * gets a checkerboard. setTile queues the quad, and the static update writes queued quads once its
 * timer runs out. Quads are pooled: obtain reuses a released quad, and release resets its tiles,
 * stops listening and unlinks it from the map.
 */
package com.solvelix.racetime;

class TileQuad implements ResultCallback {

	/**
	 * Countdown to the next flush. It starts at 0, so the first update flushes at once, and it is
	 * reset to 1.0 after each flush.
	 */
	static float tickTimer;
	static QuadPool tileQueue;
	static QuadPool tilePool;
	QueryRegistry request;
	Tile[] tiles;
	MapData map;
	int quadX;
	int quadY;
	int originX;
	int originY;
	int index;
	int loadState;
	int endX;
	int endY;

	TileQuad() {
		tiles = new Tile[0];
		map = null;
		quadX = (quadY = (originX = (originY = (index = (loadState = (endX = (endY = 0)))))));
		request = null;
	}

	// Periodically writes all queued quads back to the database.
	public static int update(float dt) {
		if (TileQuad.tickTimer >= 0.0f) {
			TileQuad.tickTimer -= dt;
		}
		if (TileQuad.tickTimer <= 0.0f) {
			while (!TileQuad.tileQueue.isEmpty()) {
				TileQuad.tileQueue.pop().saveTiles();
			}
			TileQuad.tickTimer = 1.0f;
		}
		return 0;
	}

	public static TileQuad obtain(final MapData map, final int index) {
		return TileQuad.tilePool.isEmpty() ? new TileQuad()
				.initTiles().setup(map, index) : TileQuad.tilePool.pop()
				.setup(map, index);
	}

	public final int saveTiles() {
		// Only quads loaded from the database have a request, so only they are saved. As an
		// example, type ids 1 and 2 become "AB". loadTiles reverses this by subtracting '@'.
		if (request != null) {
			// Each tile type id is stored as one character offset from '@'.
			final int charIndex = 64;
			String s = "";
			for (Tile tile : tiles) {
				s += (char) (tile.type.id + charIndex);
			}
			FirebaseRoot.getDatabase().child(
					"quads/" + map.source.trackName + "/" + quadY
							+ "/" + quadX + "/tiles").setValueAt(s, null, 0);
		}
		return 0;
	}

	public final int setTile(final int x, final int y, final TileType value) {
		final Tile tile = getTile(x, y);
		if (tile != null) {
			tile.setType(value);
		}
		// The contains check queues the quad at most once, however many tiles change before the
		// next flush.
		if (!TileQuad.tileQueue.contains(this)) {
			TileQuad.tileQueue.add(this);
		}
		return 0;
	}

	@Override
	public final int onResult(final QueryRegistry container, final int n, final String s, final Transaction transaction) {
		// Tag 1 is the one passed when listening in load. If the value did not fill the quad,
		// because it was missing or had a length loadTiles rejects, the checkerboard is used
		// instead.
		if (n == 1) {
			final DataSnapshot dataSnapshot = transaction.getTask(-1);
			if (dataSnapshot != null && dataSnapshot.getValue() != null) {
				loadTiles(String.valueOf(dataSnapshot.getValue()));
			}
			if (loadState != 2) {
				assignCheckerTypes();
				loadState = 2;
			}
		}
		return 0;
	}

	public final int loadTiles(final String s) {
		final int length = s.length();
		// A string of 256 characters fills every slot directly. A shorter string equal to the
		// map's width times height is laid out in rows of the 16-wide array, e.g. a map 10 wide
		// puts character 12 at row 1, column 2, which is index 18. Any other length leaves
		// loadState unchanged.
		if (length == ArrayUtil.length(tiles)) {
			for (int i = 0; i < length; ++i) {
				tiles[i].setTypeIndex(s.charAt(i) - '@');
			}
			loadState = 2;
		} else if (length < ArrayUtil.length(tiles)
				&& length == map.getWidth() * map.getHeight()) {
			int column = 0;
			int row = 0;
			for (int n2 = 0; n2 < length; ++n2) {
				final int charAt = s.charAt(n2) - '@';
				tiles[row * 16 + column].setTypeIndex(charAt);
				if (++column == map.getWidth()) {
					++row;
					column = 0;
				}
			}
			loadState = 2;
		}
		return 0;
	}

	public final TileQuad setup(final MapData map, final int n) {
		this.map = map;
		index = n;
		// The quad index is row-major over tilesPerRow, e.g. tilesPerRow 4 and n 6 give quadX 2
		// and quadY 1. That puts the origin at (32, 16) and the end at (47, 31), clipped to the
		// map's last row and column.
		quadX = n % map.tilesPerRow;
		quadY = n / map.tilesPerRow;
		map.tiles[n] = this;
		loadState = 0;
		originX = quadX * 16;
		originY = quadY * 16;
		endX = originX + 16 - 1;
		endY = originY + 16 - 1;
		if (endX >= map.width) {
			endX = map.width - 1;
		}
		if (endY >= map.height) {
			endY = map.height - 1;
		}
		load();
		return this;
	}

	public final Tile getTile(final int x, final int y) {
		// x and y are map coordinates, e.g. origin (32, 16) and tile (35, 18) give index 2 * 16 +
		// 3 = 35.
		return tiles[(y - originY) * 16
				+ (x - originX)];
	}

	public final TileQuad initTiles() {
		tiles = new Tile[256];
		for (int i = 0; i < 256; ++i) {
			tiles[i] = new Tile().setup(this);
		}
		return this;
	}

	// Fills the quad with a 4x4 checkerboard of tile types 9 and 10.
	public final int assignCheckerTypes() {
		for (int i = 0; i < 16; ++i) {
			for (int j = 0; j < 16; ++j) {
				final int tileIndex = j * 16 + i;
				// For example, map tile (5, 2) lies in row band 0 and column band 1, so it gets
				// type 9.
				final int n = (quadY * 16 + j) / 4 % 2;
				int n2;
				if (n == 0) {
					if ((originX + i) / 4 % 2 == 0) {
						n2 = 10;
					} else {
						n2 = 9;
					}
				} else {
					if ((originX + i) / 4 % 2 == 0) {
						n2 = 9;
					} else {
						n2 = 10;
					}
				}
				tiles[tileIndex].setTypeIndex(n2);
			}
		}
		return 0;
	}

	public final int load() {
		// Loading runs once per setup, since loadState leaves 0 here. With embedded data, a row
		// index past the data, or a non-empty string of a rejected length, leaves the quad in
		// state 1 with its current types.
		if (loadState != 0) {
			return 0;
		}
		loadState = 1;
		if (map.quadData != null) {
			if (quadY < map.quadData.size()) {
				String s = "";
				final JsonArray array = map.quadData.getArray(quadY);
				if (array != null && quadX < array.size()) {
					final JsonObject object = array.getObject(quadX);
					if (object != null) {
						s = object.getString("tiles", "");
					}
				}
				if (s.compareTo("") != 0) {
					loadTiles(s);
				} else {
					assignCheckerTypes();
					loadState = 2;
				}
			}
		} else if (request == null) {
			request = FirebaseRoot.getDatabase().child(
					"quads/" + map.source.trackName + "/" + quadY
							+ "/" + quadX + "/tiles")
					.query();
			request.listenIfEnabled("value", this, null, 1);
		}
		return 0;
	}

	public final int release() {
		// Only a quad still attached to a map is cleaned up, so a second release does nothing.
		if (map != null) {
			for (Tile tile : tiles) {
				tile.reset();
			}
			map.tiles[index] = null;
			map = null;
			TileQuad.tilePool.add(this);
			if (request != null) {
				request.removeListeners("", null);
				request = null;
			}
		}
		return 0;
	}
}

/*
 * Holds a track's tile grid as 16x16 blocks, stored row by row in an array of TileQuad. load
 * records the track, optionally parses its quads JSON, sizes the grid with setSize and then passes
 * itself to track.setTerrain. Coordinate lookups go through tileIndex into that array. The static
 * useQuads flag and setScale configure tile state shared by all maps.
 */
package com.solvelix.racetime;

class MapData {
    static boolean useQuads = false;

    Track source;
    int width;
    int height;
    int tilesPerRow;
    TileQuad[] tiles;
    ListenerMap quads;
    JsonArray quadData;
    int tileRows;

    public MapData() {
        source = null;
        width = 0;
        height = 0;
        tilesPerRow = 0;
        tiles = new TileQuad[0];
        quads = new ListenerMap().self();
        quadData = null;
        tileRows = 0;
    }

    /**
     * Stores the flag first, so load reads the same setting, then passes it to
     * TileLoader.ensureLoaded and after that to MapObjectRegistry.init.
     */
    public static int setUseQuads(boolean value) {
        useQuads = value;
        TileLoader.ensureLoaded(useQuads);
        MapObjectRegistry.init(useQuads);
        return 0;
    }

    public static int setScale(float num) {
        TileQuad.update(num);
        return 0;
    }

    // Tiles are grouped into 16x16 blocks; returns the block index or -1.
    public final int tileIndex(int x, int y) {
        // Example: a width of 40 gives tilesPerRow 3, so (20, 35) maps to block 1 + 2 * 3 = 7; a
        // negative or too large coordinate is logged and gives -1.
        int result;
        if (x < 0 || y < 0 || x >= width || y >= height) {
            DebugLog.log(
                    "MapData: out of bounds (" + String.valueOf(x) + "," + String.valueOf(y) + ")"
                            + "on map with size (" + String.valueOf(width) + "," + String.valueOf(height) + ")");
            result = -1;
        } else {
            result = (x >> 4) + (y >> 4) * tilesPerRow;
        }
        return result;
    }

    /**
     * Returns null for out-of-range coordinates, after tileIndex has logged them.
     */
    public final Tile getTile(int x, int y) {
        Tile result = null;
        int tileIndex = tileIndex(x, y);
        if (tileIndex >= 0) {
            result = tiles[tileIndex].getTile(x, y);
        }
        return result;
    }

    // Releases every actor that has no layer.
    public final int processQuads() {
        // Actors are gathered first and released after the scan, so no release call runs during
        // the iteration over quads; the outer loop body runs once.
        ActorQueue orphans = new ActorQueue().self();
        EntryIterator iter = this.quads.entries().iterator();
        while (true) {
            while (iter.hasNext()) {
                MapActor actor = iter.next();
                if (actor.layer == null) {
                    orphans.add(actor);
                }
            }
            while (!orphans.isEmpty()) {
                orphans.poll().release();
            }
            break;
        }
        return 0;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Block counts round up: a width of 40 gives 39 / 16 + 1 = 3 columns, and a width of 0 still
     * gives 1 because Java truncates -1 / 16 to 0.
     */
    public final int setSize(int width, int height) {
        this.width = width;
        this.height = height;
        tilesPerRow = (width - 1) / 16 + 1;
        tileRows = (height - 1) / 16 + 1;
        int tileCount = tileRows * tilesPerRow;
        tiles = new TileQuad[tileCount];

        // The loop itself stores nothing into tiles, so slots start null, yet getTile and
        // clearTiles dereference every slot they reach.
        for (int i = 0; i < tileCount; ++i) {
            TileQuad.obtain(this, i);
        }
        return 0;
    }

    public final MapData load(Track track) {
        source = track;
        // The file "data/<trackName>_quads.json" is parsed only when useQuads is false.
        if (!useQuads) {
            quadData = new JsonArray().parse(App.readText("data/" + track.trackName + "_quads.json"));
        }
        // setSize runs before setTerrain, so the block array already matches the track's tile size
        // when the track receives this map.
        this.setSize(track.tileWidth, track.tileHeight);
        track.setTerrain(this);
        return this;
    }

    public final TileQuad getTileAt(int x, int y) {
        int index = this.tileIndex(x, y);
        return index != -1 ? tiles[index] : null;
    }

    public final int setQuad(int x, int y, TileType tileType) {
        // Checking bounds here skips out-of-range coordinates without the log message tileIndex
        // would write.
        if (x >= 0 && y >= 0 && x < this.width && y < this.height) {
            TileQuad quad = this.getTileAt(x, y);
            if (quad != null) {
                quad.setTile(x, y, tileType);
            }
        }

        return 0;
    }

    public final int clearTiles() {
        // After each block is released, the array is replaced by an empty one, so a second call
        // does nothing.
        if (this.tiles.length != 0) {
            int len = ArrayUtil.length(this.tiles);

            for (int i = 0; i < len; ++i) {
                this.tiles[i].release();
            }

            this.tiles = new TileQuad[0];
        }
        return 0;
    }
}

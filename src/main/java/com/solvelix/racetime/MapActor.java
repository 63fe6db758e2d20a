/*
 * Pooled actor placed on a tile map: it keeps a position in tile units, its current Tile, an
 * optional layer object and a list of attached views, and forwards position, size, opacity and
 * tint changes to every view. obtain and obtainWithLayer pop an actor from the shared static pool
 * or create one, give it a new serial and attach it to the map. release destroys the views,
 * detaches the actor from its tile, map and layer, and pushes it back. The map must be set before
 * setPosition, because positions are clamped and placed on tiles only while a map is set.
 */
package com.solvelix.racetime;

class MapActor {
    MeshList behaviors;
    MapObject layer;
    int serial;
    float size;
    String label;
    float[] color;
    MapData map;
    Tile currentTile;
    float x;
    float y;
    float opacity;
    SceneItem effect;
    boolean active;
    SceneItem secondaryEffect;
    /**
     * Shared counter for assignSerial; it runs from 0 to 1000000 and then starts again at 0, so
     * serials can repeat.
     */
    static int nextSerial;
    /**
     * Actors handed back by release wait here until obtain or obtainWithLayer pops them.
     */
    static ScriptList pool;

    MapActor() {
        this.behaviors = new MeshList().init();
        this.layer = null;
        this.serial = 0;
        this.size = 0.0f;
        this.label = "";
        this.color = ArrayUtil.EMPTY_FLOATS;
        this.map = null;
        this.currentTile = null;
        this.x = 0.0f;
        this.y = 0.0f;
        this.opacity = 1.0f;
        this.effect = null;
        this.active = false;
        this.secondaryEffect = null;
    }

    public final MapObject getLayer() {
        return this.layer;
    }

    /**
     * Calls onRemoved on the old layer before switching and onAdded on the new one; when the new
     * layer is non-null, every view then recreates its visuals through updateComponents. Passing
     * the current layer does nothing.
     */
    public final int setLayer(MapObject mapObject) {
        if (this.layer != mapObject) {
            if (this.layer != null) {
                this.layer.onRemoved(this);
            }
            this.layer = mapObject;
            if (this.layer != null) {
                this.layer.onAdded(this);
                updateComponents();
            }
        }
        return 0;
    }

    public final float getSize() {
        return this.size;
    }

    public final String getLabel() {
        return this.label;
    }

    public final float[] getColor() {
        return this.color;
    }

    public final int updateComponents() {
        MeshIterator it = this.behaviors.iterator();
        while (it.hasNext()) {
            it.next().createView();
        }
        return 0;
    }

    public final int getSerial() {
        return this.serial;
    }

    public final int addRenderer(MapObjectView mapObjectView) {
        this.behaviors.add(mapObjectView);
        return 0;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getOpacity() {
        return this.opacity;
    }

    /**
     * Leaves the old map's tile first, then looks up the tile under the truncated current position
     * on the new map; a null map leaves the actor with no tile. attach gets true here, while
     * setPosition passes false.
     */
    public final int setMap(MapData mapData) {
        if (mapData != this.map) {
            if (this.currentTile != null) {
                this.currentTile.detach(this);
                this.currentTile = null;
            }
            this.map = mapData;
            if (this.map != null) {
                this.currentTile = this.map.getTile((int) this.x, (int) this.y);
                if (this.currentTile != null) {
                    this.currentTile.attach(this, true);
                }
            }
        }
        return 0;
    }

    // Detaches the actor from its map and returns it to the pool.
    public final int release() {
        // An actor with no map is neither cleaned up nor pooled, so a second release of the same
        // actor does not push it twice.
        if (this.map != null) {
            // The loop ends only because each destroy call takes the first view out of behaviors;
            // otherwise getFirst would keep returning the same view.
            while (!this.behaviors.isEmpty()) {
                this.behaviors.getFirst().destroy();
            }
            setMap((MapData) null);
            setLayer((MapObject) null);
            pool.push(this);
            this.effect = null;
            this.active = false;
        }
        return 0;
    }

    public final MapActor self() {
        return this;
    }

    public final int assignSerial() {
        // Example: with nextSerial at 1000000 this actor gets 1000000, and the counter wraps to 0
        // for the next one.
        this.serial = nextSerial;
        nextSerial++;
        if (nextSerial > 1000000) {
            nextSerial = 0;
        }
        return 0;
    }

    // Clamps the position to the map and moves the actor to the tile under it.
    public final int setPosition(float x, float y) {
        // Without a map the coordinates are stored as given, unclamped, and no tile or view is
        // updated.
        this.x = x;
        this.y = y;
        if (this.map != null) {
            if (this.x < 0.0f) {
                this.x = 0.0f;
            }
            if (this.y < 0.0f) {
                this.y = 0.0f;
            }
            if (this.x >= this.map.getWidth()) {
                // Subtracting 0.01 keeps the truncated index inside the map: width 20 and x 25
                // give x 19.99, which is tile column 19.
                this.x = this.map.getWidth() - 0.01f;
            }
            if (this.y >= this.map.getHeight()) {
                this.y = this.map.getHeight() - 0.01f;
            }
            // Detach and attach happen only when the truncated position lands on a different tile,
            // but every view is moved on each call.
            Tile tile = this.map.getTile((int) this.x, (int) this.y);
            if (this.currentTile != tile) {
                if (this.currentTile != null) {
                    this.currentTile.detach(this);
                }
                this.currentTile = tile;
                if (this.currentTile != null) {
                    this.currentTile.attach(this, false);
                }
            }
            MeshIterator it = this.behaviors.iterator();
            while (it.hasNext()) {
                it.next().moveTo(this.x, this.y);
            }
        }
        return 0;
    }

    /**
     * Passes the same event value to setTint on every attached view.
     */
    public final int dispatchEvent(int event) {
        MeshIterator it = this.behaviors.iterator();
        while (it.hasNext()) {
            it.next().setTint(event);
        }
        return 0;
    }

    /**
     * Resets a pooled or new actor for obtain: a fresh serial, size 0, opacity 1, the given color
     * and label, then setMap followed by a clamped setPosition through setMapPosition.
     */
    public final MapActor initialize(float[] color, String label, MapData mapData, float x, float y) {
        this.layer = null;
        assignSerial();
        this.size = 0.0f;
        this.opacity = 1.0f;
        this.behaviors.reset(true);
        this.color = color;
        this.label = label;
        setMapPosition(mapData, x, y);
        return this;
    }

    /**
     * Pops a released actor if the pool has one and otherwise allocates one; both paths go through
     * initialize.
     */
    public static MapActor obtain(float[] color, String label, MapData mapData, float x, float y) {
        if (pool.isEmpty()) {
            return new MapActor().self().initialize(color, label, mapData, x, y);
        }
        return pool.pop().initialize(color, label, mapData, x, y);
    }

    public final SceneItem getEffect() {
        return this.effect;
    }

    public final int setEffect(SceneItem sceneItem) {
        this.effect = sceneItem;
        return 0;
    }

    /**
     * setMap has to run first, so that setPosition clamps to the new map's size and attaches the
     * actor to that map's tile.
     */
    public final int setMapPosition(MapData mapData, float x, float y) {
        setMap(mapData);
        setPosition(x, y);
        return 0;
    }

    public final MapActor initWithLayer(MapObject mapObject, MapData mapData, float x, float y, float size, float opacity, SceneItem sceneItem) {
        setLayer(mapObject);
        this.size = size;
        this.opacity = opacity;
        this.secondaryEffect = sceneItem;
        assignSerial();
        this.behaviors.reset(true);
        setMapPosition(mapData, x, y);
        return this;
    }

    public static MapActor obtainWithLayer(MapObject mapObject, MapData mapData, float x, float y, float size, float opacity, SceneItem sceneItem) {
        if (pool.isEmpty()) {
            return new MapActor().self().initWithLayer(mapObject, mapData, x, y, size, opacity, sceneItem);
        }
        return pool.pop().initWithLayer(mapObject, mapData, x, y, size, opacity, sceneItem);
    }

    /**
     * The new size is stored before refreshVisuals runs on every view; setOpacity does the same
     * with updateScale.
     */
    public final int setSize(float size) {
        this.size = size;
        MeshIterator it = this.behaviors.iterator();
        while (it.hasNext()) {
            it.next().refreshVisuals();
        }
        return 0;
    }

    public final int setOpacity(float opacity) {
        this.opacity = opacity;
        MeshIterator it = this.behaviors.iterator();
        while (it.hasNext()) {
            it.next().updateScale();
        }
        return 0;
    }

    public final int removeRenderer(MapObjectView mapObjectView) {
        this.behaviors.remove(mapObjectView);
        return 0;
    }

    public final SceneItem getSecondaryEffect() {
        return this.secondaryEffect;
    }

    public final MeshList getBehaviors() {
        return this.behaviors;
    }
}

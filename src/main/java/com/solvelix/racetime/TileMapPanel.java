/*
 * Scrollable, zoomable grid view over a MapData: tiles sit row-major in one array, and a pan point
 * in tile units plus a scale decide which tile range is visible. Pan, scale and layout changes go
 * through recalcLayout, which clamps the pan, computes the visible range, moves the panel so the
 * pan point sits at its center and calls refreshVisible to toggle only the tiles that changed.
 * Touch begin, move and end become onMapPress, onMapDrag and onMapTap callbacks for subclasses,
 * and draw paints only the visible range.
 */
package com.solvelix.racetime;

class TileMapPanel extends Entity {
    /**
     * The pan point (panX, panY) is the map position shown at the panel's center, in tile units;
     * recalcLayout keeps it between 0 and the map size minus 0.01.
     */
    float panX;
    /**
     * Screen size of one tile, tile size times scale; every screen-to-grid conversion divides by
     * it.
     */
    float cellWidth;
    float cellHeight;
    int prevMinY;
    float panY;
    /**
     * Current zoom, kept within minScale..maxScale (0.33..4) by setScale and onPinch.
     */
    float scale;
    float minScale;
    float maxScale;
    RaceNode mapData;
    int nodeId;
    float baseScale;
    /**
     * The 22 child entities created in initialize; getSprite maps signed offsets around entry 10
     * onto this array.
     */
    Entity[] sprites;
    float tileWidth;
    boolean updatesFrozen;
    float tileHeight;
    /**
     * One GridSprite per map cell, row-major, so the tile at (x, y) is at index y × map width + x.
     */
    GridSprite[] tiles;
    MapData map;
    MapObjectView tileHandler;
    /**
     * Inclusive tile range currently visible; a visMaxX or visMaxY of -1 marks an empty range.
     */
    int visMinX;
    int visMinY;
    int visMaxX;
    int visMaxY;
    /**
     * The range from the previous refreshVisible, used to toggle only the tiles that changed;
     * maxima of -1 mean nothing is shown yet.
     */
    int prevMinX;
    int prevMaxX;
    int prevMaxY;
    /**
     * True while the current touch still counts as a tap.
     */
    boolean dragActive;
    float dragTotalX;
    float dragTotalY;
    float lastTouchX;
    float lastTouchY;
    /**
     * Fraction of the panel width or height that the net drag may reach before the touch stops
     * being a tap.
     */
    float dragThreshold;
    float lastScale;

    TileMapPanel() {
        this.baseScale = 1.0f;
        this.sprites = new Entity[22];
        this.tileWidth = 30.0f;
        this.tileHeight = 30.0f;
        this.tiles = new GridSprite[0];
        this.map = null;
        this.tileHandler = null;
        this.visMinX = 0;
        this.visMinY = 0;
        this.visMaxX = -1;
        this.visMaxY = -1;
        this.prevMinX = 0;
        this.prevMinY = 0;
        this.prevMaxX = -1;
        this.prevMaxY = -1;
        this.scale = 1.0f;
        this.cellWidth = 30.0f;
        this.cellHeight = 30.0f;
        this.updatesFrozen = false;
        this.panX = 0.0f;
        this.panY = 0.0f;
        this.lastScale = 1.0f;
        this.minScale = 0.33f;
        this.maxScale = 4.0f;
        this.dragActive = false;
        this.dragTotalX = 0.0f;
        this.dragTotalY = 0.0f;
        this.lastTouchX = 0.0f;
        this.lastTouchY = 0.0f;
        this.dragThreshold = 0.02f;
        this.mapData = null;
        this.nodeId = 0;
    }

    @Override
    public int onPinch(float x, float y, float scale) {
        if (isActive()) {
            // Multiplies the current scale by the pinch factor and clamps it; scale 3 and factor 2
            // give 6, clamped to 4. setScale recomputes only on a change, but the recalcLayout
            // after it runs either way.
            float newScale = this.scale * scale;
            if (newScale < this.minScale) {
                newScale = this.minScale;
            }
            if (newScale > this.maxScale) {
                newScale = this.maxScale;
            }
            setScale(newScale);
            recalcLayout();
        }
        return 0;
    }

    /**
     * Hides the tiles in an inclusive rectangle; indices are not checked here, so callers pass
     * bounds already clamped to the map.
     */
    public final int deselectRange(int minX, int minY, int maxX, int maxY) {
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                this.tiles[(y * this.map.getWidth()) + x].setVisible(false);
            }
        }
        return 0;
    }

    public final int setTileHandler(MapObjectView mapObjectView) {
        this.tileHandler = mapObjectView;
        return 0;
    }

    public int render(GridSprite gridSprite, MapActor mapActor) {
        MapObjectView.create(gridSprite, mapActor);
        return 0;
    }

    /**
     * Negative offsets map to i + 10 and others to i + 11, so -10..-1 reach entries 0..9 and 0..10
     * reach 11..21; entry 10, the center sprite, is not reachable this way.
     */
    public final Entity getSprite(int i) {
        return i < 0 ? this.sprites[i + 10] : this.sprites[i + 11];
    }

    /**
     * Binds the panel to the UI node with nodeId under the race node's root, creates the 22 child
     * sprites, reads the tile size, obtains one GridSprite per map cell and lays them out. A
     * missing node is only logged, and setup continues without a bound node.
     */
    public final TileMapPanel initialize(RaceNode raceNode, Entity entity, int nodeId, MapData mapData) {
        super.init(-1);
        setup(entity, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        this.map = mapData;
        this.mapData = raceNode;
        this.nodeId = nodeId;
        UiNode findDescendant = this.mapData.getRootElement().findDescendant(this.nodeId, true);
        if (findDescendant != null) {
            bindNode(findDescendant, entity, raceNode);
            applyNode(findDescendant, 0.0f);
        } else {
            DebugLog.log("Error MAP NODE PANEL NOT FOUND!");
        }
        for (int i = 0; i < 22; i++) {
            this.sprites[i] = Entity.create(this, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        }
        // With an empty tile array, refreshFromNode only reads the tile size here; the tiles are
        // obtained afterwards, and recalcLayout runs once at the end.
        refreshFromNode();
        int width = mapData.getWidth();
        int tileCount = mapData.getHeight() * width;
        this.tiles = (GridSprite[]) ArrayUtil.resize(this.tiles, mapData.getWidth() * mapData.getHeight(), GridSprite.class);
        for (int i = 0; i < tileCount; i++) {
            GridSprite.obtain(this, i);
        }
        recalcLayout();
        return this;
    }

    public final float getBaseScale() {
        return this.baseScale;
    }

    public final float getNodeWidth() {
        UiNode node = getNode();
        return node != null ? node.findDescendant(1000, false).getBaseWidth() : 0.0f;
    }

    public final float getNodeHeight() {
        UiNode node = getNode();
        return node != null ? node.findDescendant(1000, false).getBaseHeight() : 0.0f;
    }

    public final Entity getCenterSprite() {
        return this.sprites[10];
    }

    public final MapObjectView getTileHandler() {
        return this.tileHandler;
    }

    /**
     * Releases every tile and resets both ranges to empty, so the next refreshVisible takes the
     * show-everything branch.
     */
    public final int clearTiles() {
        for (GridSprite tile : this.tiles) {
            tile.release();
        }
        this.tiles = (GridSprite[]) ArrayUtil.resize(this.tiles, 0, GridSprite.class);
        this.visMinX = 0;
        this.visMinY = 0;
        this.visMaxX = -1;
        this.visMaxY = -1;
        this.prevMinX = 0;
        this.prevMinY = 0;
        this.prevMaxX = -1;
        this.prevMaxY = -1;
        return 0;
    }

    // Shows the tiles that entered the visible range and hides those that left it.
    public final int refreshVisible() {
        // An empty previous range means nothing is shown yet, so the whole visible range is shown.
        if (this.prevMinX > this.prevMaxX || this.prevMinY > this.prevMaxY) {
            selectRange(this.visMinX, this.visMinY, this.visMaxX, this.visMaxY);
        } else if (this.visMinX > this.prevMaxX || this.visMinY > this.prevMaxY || this.visMaxX < this.prevMinX || this.visMaxY < this.prevMinY) {
            // The ranges do not overlap, so all of the old range is hidden and all of the new one
            // shown.
            deselectRange(this.prevMinX, this.prevMinY, this.prevMaxX, this.prevMaxY);
            selectRange(this.visMinX, this.visMinY, this.visMaxX, this.visMaxY);
        } else {
            // Overlapping ranges: Y strips are hidden across the old X span, and X strips only
            // across the new rows, because the other rows were already hidden. Example: old x
            // 0..10, new x 2..12 with the same rows hides columns 0..1 and shows 11..12.
            if (this.prevMinY < this.visMinY) {
                deselectRange(this.prevMinX, this.prevMinY, this.prevMaxX, this.visMinY - 1);
            }
            if (this.prevMaxY > this.visMaxY) {
                deselectRange(this.prevMinX, this.visMaxY + 1, this.prevMaxX, this.prevMaxY);
            }
            if (this.prevMinX < this.visMinX) {
                deselectRange(this.prevMinX, this.visMinY, this.visMinX - 1, this.visMaxY);
            }
            if (this.prevMaxX > this.visMaxX) {
                deselectRange(this.visMaxX + 1, this.visMinY, this.prevMaxX, this.visMaxY);
            }
            if (this.visMinX < this.prevMinX) {
                selectRange(this.visMinX, this.visMinY, this.prevMinX - 1, this.visMaxY);
            }
            if (this.visMaxX > this.prevMaxX) {
                selectRange(this.prevMaxX + 1, this.visMinY, this.visMaxX, this.visMaxY);
            }
            // New Y strips span the full new X range, so the corner tiles already shown by the X
            // strips are set visible a second time.
            if (this.visMinY < this.prevMinY) {
                selectRange(this.visMinX, this.visMinY, this.visMaxX, this.prevMinY - 1);
            }
            if (this.visMaxY > this.prevMaxY) {
                selectRange(this.visMinX, this.prevMaxY + 1, this.visMaxX, this.visMaxY);
            }
        }
        // The stored range becomes the baseline for the next comparison.
        this.prevMinX = this.visMinX;
        this.prevMinY = this.visMinY;
        this.prevMaxX = this.visMaxX;
        this.prevMaxY = this.visMaxY;
        // Hook for subclasses to update their sprites after visibility changes; it does nothing
        // here.
        refreshSprites();
        return 0;
    }

    public final int recalcLayout() {
        // While updatesFrozen is set nothing is recomputed, not even the pan clamping.
        if (!this.updatesFrozen) {
            float width = getWidth();
            float height = getHeight();
            // Cells that fit in the panel: width 300 with cellWidth 30 gives 10 columns, so
            // halfCols is 5.
            float visibleCols = width / this.cellWidth;
            float visibleRows = height / this.cellHeight;
            float mapWidth = this.map.getWidth();
            float mapHeight = this.map.getHeight();
            float halfCols = visibleCols * 0.5f;
            float halfRows = visibleRows * 0.5f;
            if (this.panX < 0.0f) {
                this.panX = 0.0f;
            }
            if (this.panY < 0.0f) {
                this.panY = 0.0f;
            }
            if (this.panX >= mapWidth) {
                // Subtracting 0.01 keeps the pan on the last cell rather than one past it.
                this.panX = mapWidth - 0.01f;
            }
            if (this.panY >= mapHeight) {
                this.panY = mapHeight - 0.01f;
            }
            // The visible range keeps a margin of two tiles on each side.
            if (visibleCols >= mapWidth) {
                this.visMinX = 0;
                this.visMaxX = (int) (mapWidth - 1.0f);
            } else {
                // Example: halfCols 5 and panX 20 give columns 13 to 27 of a 50-wide map; panX 3
                // gives -4, which is clamped to 0.
                this.visMinX = (int) (this.panX - halfCols - 2.0f);
                this.visMaxX = (int) (halfCols + this.panX + 2.0f);
                if (((float) this.visMinX) < 0.0f) {
                    this.visMinX = 0;
                }
                if (((float) this.visMaxX) >= mapWidth) {
                    this.visMaxX = (int) (mapWidth - 1.0f);
                }
            }
            if (visibleRows >= this.map.getHeight()) {
                this.visMinY = 0;
                this.visMaxY = this.map.getHeight() - 1;
            } else {
                this.visMinY = (int) (this.panY - halfRows - 2.0f);
                this.visMaxY = (int) (this.panY + halfRows + 2.0f);
                if (((float) this.visMinY) < 0.0f) {
                    this.visMinY = 0;
                }
                if (((float) this.visMaxY) >= mapHeight) {
                    this.visMaxY = (int) (mapHeight - 1.0f);
                }
            }
            // Moves the panel so the pan point lands at its center: width 300, panX 20, tileWidth
            // 30 and scale 1 give x = 150 - 600 = -450.
            setPosition(((getWidth() * 0.5f) - ((this.panX * this.tileWidth) * this.scale)) - 0.0f, ((getHeight() * 0.5f) - ((this.panY * this.tileHeight) * this.scale)) - 0.0f);
            // The visible range is complete only at this point, so refreshVisible must come after
            // the range computation.
            refreshVisible();
        }
        return 0;
    }

    public final int refreshFromNode() {
        // Reads the base scale and tile size from the bound node's descendant with id 1000, then
        // rebuilds cell sizes from them.
        UiNode node = getNode();
        if (node != null) {
            UiNode findDescendant = node.findDescendant(1000, false);
            if (findDescendant != null) {
                this.baseScale = findDescendant.getScaleX();
                this.tileWidth = findDescendant.getWidthValue();
                this.tileHeight = findDescendant.getBoxHeight();
                // A minimum of 1 keeps cellWidth and cellHeight positive for the divisions in
                // recalcLayout and toGridX/toGridY.
                if (this.tileWidth < 1.0f) {
                    this.tileWidth = 1.0f;
                }
                if (this.tileHeight < 1.0f) {
                    this.tileHeight = 1.0f;
                }
                this.cellWidth = this.tileWidth * this.scale;
                this.cellHeight = this.tileHeight * this.scale;
            }
            // Tiles are relaid and the visible range recomputed only once tiles exist.
            if (ArrayUtil.length(this.tiles) > 0) {
                for (GridSprite gridSprite : this.tiles) {
                    gridSprite.updateLayout();
                }
                recalcLayout();
            }
        }
        return 0;
    }

    @Override
    public final int draw() {
        // Saves the current color, so that after drawing the tiles its first three components are
        // set back to their earlier values.
        float[] color = GraphicsState.getColor();
        // Only the visible range is drawn; an empty range, with a maximum of -1, draws nothing.
        for (int row = this.visMinY; row <= this.visMaxY; row++) {
            for (int col = this.visMinX; col <= this.visMaxX; col++) {
                this.tiles[(this.map.getWidth() * row) + col].draw();
            }
        }
        GraphicsState.setColor(color[0], color[1], color[2]);
        return 0;
    }

    public final int selectRange(int minX, int minY, int maxX, int maxY) {
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                this.tiles[(y * this.map.getWidth()) + x].setVisible(true);
            }
        }
        return 0;
    }

    public final GridSprite getTile(int x, int y) {
        return this.tiles[(this.map.getWidth() * y) + x];
    }

    @Override
    public final boolean hitTest(float hitX, float hitY, float padding, float radius) {
        // Accepts any point whenever the panel has a parent, so it takes every touch while
        // attached.
        return getParent() != null;
    }

    public final float getTileWidth() {
        return this.tileWidth;
    }

    public final float getTileHeight() {
        return this.tileHeight;
    }

    public final MapData getMap() {
        return this.map;
    }

    public final float getPanX() {
        return this.panX;
    }

    public final float getPanY() {
        return this.panY;
    }

    public final Entity getOverlaySprite16() {
        return this.sprites[16];
    }

    public final Entity getOverlaySprite17() {
        return this.sprites[17];
    }

    public boolean onMapPress(float x, float y) {
        return false;
    }

    @Override
    public int tick(float deltaTime) {
        return 0;
    }

    @Override
    public final int onTouchBegin(float x, float y) {
        // Each touch starts as a tap candidate; onMapPress runs after the start point is stored.
        this.dragActive = true;
        this.dragTotalX = 0.0f;
        this.dragTotalY = 0.0f;
        this.lastTouchX = x;
        this.lastTouchY = y;
        onMapPress(x, y);
        return 0;
    }

    public float getScale() {
        return this.scale;
    }

    public boolean onMapTap(float x, float y) {
        return false;
    }

    public boolean onMapDrag(float x, float y) {
        return false;
    }

    public int refreshSprites() {
        return 0;
    }

    @Override
    public final int dispose() {
        clearTiles();
        this.sprites = (Entity[]) ArrayUtil.resize(this.sprites, 0, Entity.class);
        return 0;
    }

    @Override
    public final int onTouchMove(float x, float y) {
        if (this.dragActive) {
            // dx and dy are previous minus current, so the totals add up to start minus current
            // point: the net displacement, in which back-and-forth motion cancels.
            float dx = this.lastTouchX - x;
            float dy = this.lastTouchY - y;
            if (!(dx == 0.0f && dy == 0.0f)) {
                this.dragTotalX += dx;
                this.dragTotalY += dy;
                // Once the touch has moved past the threshold it no longer counts as a tap.
                if (FloatMath.abs(this.dragTotalX / getWidth()) > this.dragThreshold || FloatMath.abs(this.dragTotalY / getHeight()) > this.dragThreshold) {
                    // Example: width 500 and threshold 0.02 end the tap once the net horizontal
                    // movement passes 10 pixels; it stays ended until the next onTouchBegin.
                    this.dragActive = false;
                }
            }
            this.lastTouchX = x;
            this.lastTouchY = y;
        }
        // onMapDrag runs on every move, whether or not the touch still counts as a tap.
        onMapDrag(x, y);
        return 0;
    }

    public final float getScaleBase() {
        return this.baseScale;
    }

    @Override
    public final int onTouchEnd(float x, float y) {
        // Only a touch that never passed the drag threshold is reported as a tap.
        if (this.dragActive) {
            onMapTap(x, y);
        }
        return 0;
    }

    @Override
    public final int refreshLayout() {
        refreshFromNode();
        this.lastScale = -1.0f;
        recalcLayout();
        return 0;
    }

    /**
     * Clamps to 0.33..4; on a change it scales the panel, recomputes the cell size (tileWidth 30
     * at scale 2 gives cellWidth 60) and lays the panel out again.
     */
    public int setScale(float scale) {
        if (scale < this.minScale) {
            scale = this.minScale;
        }
        if (scale > this.maxScale) {
            scale = this.maxScale;
        }
        if (scale != this.scale) {
            this.scale = scale;
            setUniformScale(this.scale, this.scale);
            this.cellWidth = this.tileWidth * this.scale;
            this.cellHeight = this.tileHeight * this.scale;
            recalcLayout();
        }
        return 0;
    }

    public final float toGridX(float screenX) {
        // Converts a global screen coordinate to a fractional tile column; with the parent at the
        // origin, globalX -450, cellWidth 30 and screenX 150 give 20, the pan point at the center.
        return (screenX - getGlobalX()) / this.cellWidth;
    }

    public final float toGridY(float screenY) {
        return (screenY - getGlobalY()) / this.cellHeight;
    }

    public final float toCellX(float distance) {
        // Converts a distance rather than a position, so no panel offset is subtracted.
        return distance / this.cellWidth;
    }

    public final float toCellY(float distance) {
        return distance / this.cellHeight;
    }

    public final int setPan(float x, float y) {
        // Stores the pan as given, and recalcLayout then clamps it to the map; setting the same
        // point does nothing.
        if (x != this.panX || y != this.panY) {
            this.panX = x;
            this.panY = y;
            recalcLayout();
        }
        return 0;
    }
}

/*
 * Draws a resizable nine-slice frame from one texture, named by the text field and loaded through
 * ResourceManager. setMargins turns edge fractions into margin and cell sizes. layout combines
 * them with the node size and scale to rebuild a list of pooled TexQuads. It runs on step, update,
 * resize, margin and text changes, and on tick while a load is awaited. onTextureReady draws every
 * quad through refreshTiles. Instances come from pool 23, and reset releases the texture and
 * recycles all quads.
 */
package com.solvelix.racetime;

class TileGrid extends Entity {
    TexQuadList tiles;
    float cellHeight = 0.0f;
    float cellWidth = 0.0f;
    int flags = 0;
    /**
     * Set when a texture is requested and cleared once layout finds it no longer pending, so tick
     * re-runs layout only until the load settles.
     */
    boolean loaded = false;
    float marginBottom = 0.0f;
    float marginLeft = 0.0f;
    float marginRight = 0.0f;
    float marginTop = 0.0f;
    /**
     * Multiplier from texture pixels to node units. setLimit keeps the smaller of two values, and
     * reset restores 1.
     */
    float scale = 0.0f;
    String text = "";
    RemoteImage texture = null;

    TileGrid() {
        TexQuadList texQuadList = new TexQuadList();
        this.tiles = texQuadList.self();
    }

    public final TileGrid withIndex(int i) {
        super.setIndex(i);
        return this;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(23);
        return pool.size() > 0 ? pool.take() : new TileGrid().withIndex(23);
    }

    @Override
    public final float getWidth() {
        return super.getWidth();
    }

    public final int clearTiles() {
        if (this.tiles != null) {
            // Each quad goes back to TexQuad's shared pool before the list is emptied, so none may
            // be drawn afterwards.
            int k = this.tiles.size();
            for (int i = 0; i < k; i++) {
                this.tiles.get(i).submit();
            }
            this.tiles.clear();
        }
        return 0;
    }

    @Override
    public final float getHeight() {
        return super.getHeight();
    }

    @Override
    public final int step(float f) {
        // The grid is rebuilt on every step and update, with quads recycled through the pool
        // rather than allocated anew.
        super.step(f);
        layout();
        return 0;
    }

    public final float round(float f) {
        // Adds 0.5 and truncates, which rounds half up for non-negative values: 16.67 gives 17,
        // and 2.5 gives 3.
        return (float) ((int) (0.5f + f));
    }

    // Builds a nine-slice grid of quads that covers the node's size
    public final int layout() {
        // Clearing first means any early exit below (no texture, still pending, failed, zero scale
        // or zero size) leaves nothing to draw.
        clearTiles();
        if (this.texture != null && !this.texture.isPending()) {
            this.loaded = false;
            if (!this.texture.isFailed() && !(this.scale <= 0.0f)) {
                float width = getWidth();
                float height = getHeight();
                if (!(width <= 0.0f) && !(height <= 0.0f)) {
                    float texWidth = this.texture.getWidth();
                    float texHeight = this.texture.getHeight();
                    if (!(texWidth <= 0.0f) && !(texHeight <= 0.0f)) {
                        // Source slice sizes in texture pixels. A 64×64 texture with margins
                        // 0.25/0.5/0.25 gives 16, 32 and 16, and the right column starts at
                        // srcRightX 48.
                        float srcLeft = round(this.marginLeft * texWidth);
                        float srcCellWidth = round(this.cellWidth * texWidth);
                        float srcRight = round(this.marginRight * texWidth);
                        float srcTop = round(this.marginTop * texHeight);
                        float srcCellHeight = round(this.cellHeight * texHeight);
                        float srcBottom = round(this.marginBottom * texHeight);
                        float srcRightX = texWidth - srcRight;
                        float srcBottomY = texHeight - srcBottom;
                        // Destination sizes are the same slices times scale; at scale 1 they equal
                        // the source sizes.
                        float dstLeft = round(this.scale * texWidth * this.marginLeft);
                        float dstCellWidth = round(this.scale * texWidth * this.cellWidth);
                        float dstRight = round(texWidth * this.scale * this.marginRight);
                        float dstTop = round(this.scale * texHeight * this.marginTop);
                        float dstCellHeight = round(this.scale * texHeight * this.cellHeight);
                        float dstBottom = round(this.scale * texHeight * this.marginBottom);
                        // Each count is the number of repeats plus two edge slices. A 200×100 node
                        // with 16/32/16 slices gives round(168/32) = 5 inner columns (7 in all)
                        // and round(68/32) = 2 inner rows (4 in all).
                        int columns = (int) (round((width - (dstLeft + dstRight)) / dstCellWidth) + 2.0f);
                        int rows = (int) (round((height - (dstTop + dstBottom)) / dstCellHeight) + 2.0f);
                        // When no repeat fits, the cell size is zeroed so only edges and corners
                        // stretch. A width of 40 then gives fitX 40/32 = 1.25.
                        if (columns <= 2) {
                            columns = 2;
                            dstCellWidth = 0.0f;
                        }
                        if (rows <= 2) {
                            rows = 2;
                            dstCellHeight = 0.0f;
                        }
                        int innerColumns = columns - 2;
                        int innerRows = rows - 2;
                        // Stretches the whole number of cells to fit the node: 200/(5×32+32) ≈
                        // 1.0417, so after rounding the edges are 17 and the cells 33.
                        float fitX = width / (innerColumns * dstCellWidth + dstLeft + dstRight);
                        float fitY = height / (innerRows * dstCellHeight + dstTop + dstBottom);
                        float quadLeft = round(dstLeft * fitX);
                        float quadCellWidth = round(dstCellWidth * fitX);
                        float quadRight = round(fitX * dstRight);
                        float quadTop = round(dstTop * fitY);
                        float quadCellHeight = round(dstCellHeight * fitY);
                        float quadBottom = round(dstBottom * fitY);
                        // Rounded sizes can miss the node slightly (5×33+17+17 = 199 for width
                        // 200), so fitTo gets the remaining ratio, here 200/199 and 100/100.
                        float totalWidth = innerColumns * quadCellWidth + quadLeft + quadRight;
                        float totalHeight = innerRows * quadCellHeight + quadTop + quadBottom;
                        fitTo(width / totalWidth, height / totalHeight);
                        float innerX = 0.0f + quadLeft;
                        float rightX = totalWidth + 0.0f - quadRight;
                        float innerY = 0.0f + quadTop;
                        float bottomY = 0.0f + totalHeight - quadBottom;
                        // Each slice's draw scale is its on-screen size over its source size, for
                        // example 17/16 = 1.0625 for the left edge and 33/32 for cells.
                        float scaleLeft = quadLeft / srcLeft;
                        float scaleCellWidth = quadCellWidth / srcCellWidth;
                        float scaleRight = quadRight / srcRight;
                        float scaleTop = quadTop / srcTop;
                        float scaleCellHeight = quadCellHeight / srcCellHeight;
                        float scaleBottom = quadBottom / srcBottom;
                        // Quads are added row by row (top, each middle row, bottom), each from the
                        // left edge through the cells to the right edge. The example gives 7×4 =
                        // 28 quads, or 18 when the hollow flag drops the 10 centre cells. The last
                        // two arguments are slice width and height, not edge coordinates.
                        this.tiles.add(TexQuad.create(0.0f, 0.0f, scaleLeft, scaleTop, 0.0f, 0.0f, srcLeft, srcTop));
                        for (int i = 0; i < innerColumns; i++) {
                            this.tiles.add(TexQuad.create(i * quadCellWidth + innerX, 0.0f, scaleCellWidth, scaleTop, srcLeft, 0.0f, srcCellWidth, srcTop));
                        }
                        this.tiles.add(TexQuad.create(rightX, 0.0f, scaleRight, scaleTop, srcRightX, 0.0f, srcRight, srcTop));
                        // Flag bit 1 leaves the centre cells out
                        boolean hollow = (this.flags & 1) == 1;
                        for (int i2 = 0; i2 < innerRows; i2++) {
                            float rowY = innerY + i2 * quadCellHeight;
                            this.tiles.add(TexQuad.create(0.0f, rowY, scaleLeft, scaleCellHeight, 0.0f, srcTop, srcLeft, srcCellHeight));
                            if (!hollow) {
                                for (int i3 = 0; i3 < innerColumns; i3++) {
                                    this.tiles.add(TexQuad.create(innerX + i3 * quadCellWidth, rowY, scaleCellWidth, scaleCellHeight, srcLeft, srcTop, srcCellWidth, srcCellHeight));
                                }
                            }
                            this.tiles.add(TexQuad.create(rightX, rowY, scaleRight, scaleCellHeight, srcRightX, srcTop, srcRight, srcCellHeight));
                        }
                        this.tiles.add(TexQuad.create(0.0f, bottomY, scaleLeft, scaleBottom, 0.0f, srcBottomY, srcLeft, srcBottom));
                        for (int i4 = 0; i4 < innerColumns; i4++) {
                            this.tiles.add(TexQuad.create(innerX + i4 * quadCellWidth, bottomY, scaleCellWidth, scaleBottom, srcLeft, srcBottomY, srcCellWidth, srcBottom));
                        }
                        this.tiles.add(TexQuad.create(rightX, bottomY, scaleRight, scaleBottom, srcRightX, srcBottomY, srcRight, srcBottom));
                        // The widget is disabled only when a full grid was built.
                        getWidget().setEnabled(false);
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final int update(float f) {
        super.update(f);
        layout();
        return 0;
    }

    public final int reloadText() {
        if (this.texture != null) {
            this.texture.release();
        }
        this.texture = null;
        // An empty text leaves the texture null, so the layout below just clears the grid.
        if (this.text.length() != 0) {
            this.texture = ResourceManager.getTexture(this.text, false, true);
            // Retained here and released by the next reload or reset, so the grid keeps one hold
            // on its texture.
            this.texture.retain();
            this.loaded = true;
        }
        // A node with no size yet takes the texture's dimensions rather than being laid out at
        // zero size, which layout would skip.
        if (getWidth() == 0.0f && getHeight() == 0.0f) {
            if (this.texture != null) {
                setDimensions(this.texture.getWidth(), this.texture.getHeight());
            } else {
                layout();
            }
        } else {
            layout();
        }
        return 0;
    }

    public final int setText(String str) {
        this.text = str;
        reloadText();
        return 0;
    }

    /**
     * Keeps the smaller value: (0.8, 1.2) gives 0.8.
     */
    public final int setLimit(float f, float f2) {
        if (f < f2) {
            this.scale = f;
        } else {
            this.scale = f2;
        }
        return 0;
    }

    public final int setMargins(float f, float f2, float f3, float f4, float f5, float f6) {
        // Inputs are edge positions as fractions. Left is clamped to 0.1–0.8, and right must
        // exceed it, otherwise it becomes left + 0.1, capped at 0.95. Vertical works the same with
        // a 0.9 cap. (0.25, 0.75) gives margins of 0.25 and a cell of 0.5; (0.05, 0.08) becomes
        // 0.1 and 0.2.
        if (f < 0.1f) {
            f = 0.1f;
        }
        if (f > 0.8f) {
            f = 0.8f;
        }
        if (f2 <= f) {
            f2 = f + 0.1f;
        }
        if (f2 > 0.95f) {
            f2 = 0.95f;
        }
        if (f3 < 0.1f) {
            f3 = 0.1f;
        }
        if (f3 > 0.8f) {
            f3 = 0.8f;
        }
        if (f4 <= f3) {
            f4 = f3 + 0.1f;
        }
        if (f4 > 0.9f) {
            f4 = 0.9f;
        }
        this.marginLeft = f;
        this.cellWidth = f2 - f;
        this.marginRight = 1.0f - f2;
        this.marginTop = f3;
        this.cellHeight = f4 - f3;
        this.marginBottom = 1.0f - f4;
        setLimit(f5, f6);
        layout();
        return 0;
    }

    public final int initText(Entity node, int i, float f, float f2, float f3, float f4, String str, int i2, float f5, float f6, float f7, float f8, float f9, float f10, int i3) {
        // setText lays out once with the old margins. flags and setMargins come after, so
        // setMargins' layout is the one that uses the new margins, scale and hollow flag.
        super.initNode(node, i, f, f2, f3, f4, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        setText(str);
        this.flags = i2;
        setValue(i3);
        setMargins(f5, f6, f7, f8, f9, f10);
        return 0;
    }

    public final int initSprite(Entity node, int i, UiNode widget, String str, int i2, float f, float f2, float f3, float f4, float f5, float f6, int i3) {
        // Same order as initText, but bound to a widget instead of an explicit position and size.
        super.initWidget(node, i, widget, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        setText(str);
        this.flags = i2;
        setValue(i3);
        setMargins(f, f2, f3, f4, f5, f6);
        return 0;
    }

    public static TileGrid createText(Entity node, int i, float f, float f2, float f3, float f4, String str, int i2, float f5, float f6, float f7, float f8, float f9, float f10, int i3) {
        TileGrid tileGrid = (TileGrid) ArrayUtil.cast(TileGrid.class, obtain());
        tileGrid.initText(node, i, f, f2, f3, f4, str, i2, f5, f6, f7, f8, f9, f10, i3);
        return tileGrid;
    }

    public static TileGrid createSprite(Entity node, int i, UiNode widget, String str, int i2, float f, float f2, float f3, float f4, float f5, float f6, int i3) {
        TileGrid tileGrid = (TileGrid) ArrayUtil.cast(TileGrid.class, obtain());
        tileGrid.initSprite(node, i, widget, str, i2, f, f2, f3, f4, f5, f6, i3);
        return tileGrid;
    }

    @Override
    public final int reset() {
        this.text = "";
        if (this.texture != null) {
            this.texture.release();
        }
        this.texture = null;
        this.loaded = false;
        // Scale returns to 1 so a reused grid starts unscaled until a limit is set.
        this.scale = 1.0f;
        this.flags = 0;
        clearTiles();
        return 0;
    }

    @Override
    public final int tick(float f) {
        if (this.loaded) {
            layout();
        }
        return 0;
    }

    @Override
    public final int onResize() {
        super.onResize();
        // With a parent widget, scale follows the smaller of its two axis scales.
        if (getParentWidget() != null) {
            setLimit(getParentWidget().getScaleX(), getParentWidget().getScaleY());
            layout();
        }
        return 0;
    }

    @Override
    public final int onRender() {
        GraphicsState.setViewport((int) round(getScreenWidth()), (int) round(getScreenHeight()));
        return 0;
    }

    public final int refreshTiles() {
        // Does nothing without both a tile list and a texture.
        if (this.tiles != null && this.texture != null) {
            int k = this.tiles.size();
            for (int i = 0; i < k; i++) {
                this.tiles.get(i).draw(this.texture);
            }
        }
        return 0;
    }

    @Override
    public final int onTextureReady() {
        if (this.texture != null) {
            refreshTiles();
        }
        return 0;
    }
}

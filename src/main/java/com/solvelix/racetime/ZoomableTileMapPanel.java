/*
 * Map editor panel built on TileMapPanel, where the static mode picks what a touch does: 1 and 2
 * paint tiles with a round or square brush of radius zoom, 3 adds Bezier points to the scroller
 * track, and 4 places a decoration of the dragTarget type, with 3 and 4 acting only while key 16
 * is held. Holding key 2 at press pans instead. Mode, zoom, tile styles and dragTarget are static,
 * so every instance shares them. tick moves the brush cursor to the mouse, and refreshSprites
 * refreshes the entity and overlay lists after each visibility change.
 */
package com.solvelix.racetime;

class ZoomableTileMapPanel extends TileMapPanel {
    Track scroller;
    TextureList overlayList;
    EntityList spriteList;
    EntityRef selectedSprite;
    UiList cursorSprite;
    EllipseSprite panSprite;
    static TileType evenTileStyle;
    static MapObject dragTarget;
    static int mode;
    static TileType oddTileStyle;
    static float zoom;
    boolean panning;
    /**
     * When true, decorations of a grid-locked type snap to the grid as they are placed in mode 4.
     */
    boolean confirmOnRelease;
    /**
     * Pan and touch point saved at press; onMapDrag offsets the pan from these rather than adding
     * up per-move steps.
     */
    float panStartX;
    float touchDownX;
    float panStartY;
    float touchDownY;

    ZoomableTileMapPanel() {
        scroller = null;
        overlayList = new TextureList().init();
        spriteList = new EntityList().init();
        selectedSprite = null;
        cursorSprite = null;
        panSprite = null;
        panning = false;
        confirmOnRelease = true;
        panStartX = 0.0f;
        touchDownX = 0.0f;
        panStartY = 0.0f;
        touchDownY = 0.0f;
    }

    @Override
    public final int onPinch(float x, float y, float scale) {
        // While key 16 is held the pinch resizes the brush instead of the view.
        if (Input.getKeyState(16) != 0) {
            // Example: zoom 8 and factor 1.5 give 12, clamped to 10; results below 0.5 become 0.5.
            float zoomScale = zoom * scale;
            float clampedZoom = 0.5f;
            if (!(zoomScale < 0.5f)) {
                clampedZoom = zoomScale;
            }
            setZoom(!(clampedZoom > 10.0f) ? clampedZoom : 10.0f);
        } else {
            super.onPinch(x, y, scale);
        }
        return 0;
    }

    public final int addSprite(EntityRef sprite) {
        spriteList.add(sprite);
        // Only sprites added while mode is 1 or 2 are disabled, and only at add time.
        if (mode == 2 || mode == 1) {
            sprite.setEnabled(false);
        }
        return 0;
    }

    public final int addOverlay(NodeSprite nodeSprite) {
        overlayList.add(nodeSprite);
        return 0;
    }

    @Override
    public final int render(GridSprite spriteAt, MapActor mapActor) {
        // Actors with a layer get an editor view; others get the plain view that the base class
        // would create.
        if (mapActor.getLayer() != null) {
            new MapObjectEditor().setup(spriteAt, mapActor);
        } else {
            MapObjectView.create(spriteAt, mapActor);
        }
        return 0;
    }

    public final Track getScroller() {
        return scroller;
    }

    public final int removeSprite(EntityRef sprite) {
        spriteList.remove(sprite);
        return 0;
    }

    public final int removeOverlay(NodeSprite nodeSprite) {
        this.overlayList.remove(nodeSprite);
        return 0;
    }

    @Override
    public final int tick(float deltaTime) {
        super.tick(deltaTime);
        // Painted quads and edited tracks are written back about once a second.
        MapData.setScale(deltaTime);
        Track.tick(deltaTime);
        // The brush cursor follows the mouse in the painting modes.
        if (mode == 1) {
            // Mouse to panel-local unscaled coordinates: subtract the panel's global position,
            // then divide by the scale.
            panSprite.setPosition((Input.getMouseX() - getGlobalX()) / getScale(),
                    (Input.getMouseY() - getGlobalY()) / getScale());
        } else if (mode == 2) {
            cursorSprite.setPosition((Input.getMouseX() - getGlobalX()) / getScale(),
                    (Input.getMouseY() - getGlobalY()) / getScale());
        }
        return 0;
    }

    /**
     * Size of one lane-node unit, the same unit Track.buildTrack and onMapTap use.
     */
    public final float getMapWidth() {
        return getNodeWidth();
    }

    public final float getMapHeight() {
        return getNodeHeight();
    }

    @Override
    public final float getScale() {
        return super.getScale();
    }

    public final int setZoom(float newZoom) {
        // Both cursors get a size of 2 × zoom tiles; zoom 3 and tile width 30 give 180 wide, the
        // brush diameter before panel scaling.
        zoom = newZoom;
        if (this.cursorSprite != null) {
            this.cursorSprite.setSize(zoom * getTileWidth() * 2.0f, zoom * getTileHeight() * 2.0f);
        }
        if (this.panSprite != null) {
            this.panSprite.setSize(zoom * getTileWidth() * 2.0f, zoom * getTileHeight() * 2.0f);
        }
        return 0;
    }

    @Override
    public final int refreshSprites() {
        EntityIterator it = spriteList.iterator();
        while (it.hasNext()) {
            it.next().refresh();
        }
        TextureIterator it2 = overlayList.iterator();
        while (it2.hasNext()) {
            it2.next().refresh();
        }
        return 0;
    }

    @Override
    public final int setScale(float scale) {
        super.setScale(scale);
        // Re-applies the shared zoom, so both cursor sizes are recomputed after the scale change.
        setZoom(zoom);
        return 0;
    }

    public final int paintAt(float x, float y) {
        // Bounding box of the tiles the brush can reach, truncated to ints; x and y are fractional
        // tile coordinates from toGridX/toGridY.
        int minX = (int) (x - zoom);
        int minY = (int) (y - zoom);
        int maxX = (int) (zoom + x);
        int maxY = (int) (zoom + y);
        // Painted tiles alternate between the two styles in a checkerboard.
        if (mode == 1) {
            // Round brush.
            for (int tileX = minX; tileX <= maxX; tileX++) {
                for (int tileY = minY; tileY <= maxY; tileY++) {
                    float dx = x - (tileX + 0.5f);
                    float dy = y - (tileY + 0.5f);
                    // Example: with center (5.2, 5.2) and zoom 1, tile (4,4) has its center 0.99
                    // away and is painted, while (6,6) at 1.84 is not.
                    if (((float) Math.sqrt((dx * dx) + (dy * dy))) <= zoom) {
                        // For negative sums % gives -1, still nonzero, so the checkerboard carries
                        // on past zero.
                        if ((tileX + tileY) % 2 != 0) {
                            getMap().setQuad(tileX, tileY, oddTileStyle);
                        } else {
                            getMap().setQuad(tileX, tileY, evenTileStyle);
                        }
                    }
                }
            }
        } else if (mode == 2) {
            // Square brush.
            for (int tileX = minX; tileX <= maxX; tileX++) {
                for (int tileY = minY; tileY <= maxY; tileY++) {
                    float dx = FloatMath.abs(x - (tileX + 0.5f));
                    float dy = FloatMath.abs(y - (tileY + 0.5f));
                    // With the same center (5.2, 5.2) and zoom 1, columns and rows 4 and 5 pass; 6
                    // is 1.3 away and fails.
                    if (dx <= zoom && dy <= zoom) {
                        if ((tileX + tileY) % 2 != 0) {
                            getMap().setQuad(tileX, tileY, oddTileStyle);
                        } else {
                            getMap().setQuad(tileX, tileY, evenTileStyle);
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public final boolean onMapTap(float x, float y) {
        // A touch that started as a pan never places or paints anything on release.
        if (!panning) {
            if (mode == 3) {
                if (Input.getKeyState(16) != 0) {
                    // Grid coordinates are multiplied by the node size to give the point's track
                    // coordinates.
                    scroller.addBezierPoint(toGridX(x) * getNodeWidth(), toGridY(y) * getNodeHeight());
                }
            } else if (mode == 4) {
                if (Input.getKeyState(16) != 0 && dragTarget != null) {
                    float gridX = toGridX(x);
                    float gridY = toGridY(y);
                    SceneItem decoration = scroller.addDecoration(gridX, gridY, dragTarget);
                    if (dragTarget.gridLocked && confirmOnRelease) {
                        decoration.snapToGrid();
                    }
                }
            } else {
                // Every mode other than 3 and 4 paints here, so a tap in mode 1 or 2 paints at
                // release after onMapPress has already painted at the start point.
                paintAt(toGridX(x), toGridY(y));
            }
        }
        return false;
    }

    @Override
    public final boolean onMapDrag(float x, float y) {
        if (panning) {
            // Dragging 60 pixels right with cellWidth 30 lowers panX by 2 from its press value, so
            // the map follows the finger.
            setPan(this.panStartX + toCellX(this.touchDownX - x), this.panStartY + toCellY(this.touchDownY - y));
        } else if (mode == 1 || mode == 2) {
            // Painting modes paint on every move event, including moves past the tap threshold.
            paintAt(toGridX(x), toGridY(y));
        }
        return false;
    }

    @Override
    public final boolean onMapPress(float x, float y) {
        // Holding key 2 while pressing pans the view instead of painting.
        this.panning = Input.getKeyState(2) != 0;
        // panning is decided once per press and holds for the whole gesture.
        if (this.panning) {
            this.touchDownX = x;
            this.touchDownY = y;
            this.panStartX = getPanX();
            this.panStartY = getPanY();
        } else if (mode == 1 || mode == 2) {
            paintAt(toGridX(x), toGridY(y));
        }
        return false;
    }
}

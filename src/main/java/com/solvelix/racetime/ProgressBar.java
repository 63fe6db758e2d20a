/*
 * Draws an image stretched to the entity's size, either scaled whole or cut into slices so that
 * only chosen rows and columns stretch. setStretch turns the stretch fractions and scales into
 * sliceMode and calls layout, which computes cut positions and per-slice scales into the fields
 * that drawSlices reads. setWidth, setHeight, applyLayout and a finished texture load all run
 * layout again. The texture is fetched by name and retained in loadImage and released on a new
 * image or in onReset; while it is still loading, layout waits until update sees it ready.
 */
package com.solvelix.racetime;

class ProgressBar extends Entity {
    RemoteImage texture = null;

    /**
     * True from loadImage until the texture reports loaded; layout does nothing while it is set.
     */
    boolean loaded = false;

    /**
     * Bit 1 slices horizontally and bit 2 vertically; setStretch sets these bits from the stretch
     * fractions.
     */
    int sliceMode = 0;

    /**
     * The sliceMode bits that survive layout; a bit is dropped when the image doesn't fit that
     * axis.
     */
    int activeSlices = 0;

    /**
     * minScale and scale start equal in setStretch; in mode 3 layout shrinks both by the same
     * ratio, and the cuts use minScale horizontally and scale vertically.
     */
    float minScale = 0;

    float scale = 0;

    float fracX = 0;

    float sliceW = 0;

    float sliceH = 0;

    float leftCut = 0;

    float midCut = 0;

    float midScaleX = 0;

    float midOffset = 0;

    float rightScale = 0;

    float fracY = 0;

    float sliceHY = 0;

    float bottomH = 0;

    float midH = 0;

    float rightCut = 0;

    float midScaleY = 0;

    float bottomScale = 0;

    float rightScaleY = 0;

    /**
     * Bit 1 widens the stretched slices by a pixel; bit 2 makes setStretch ignore the scales
     * passed in and use 1.
     */
    int layoutFlags = 0;

    String imageName = "";

    @Override
    public final float getWidth() {
        return super.getWidth();
    }

    @Override
    public final float getHeight() {
        return super.getHeight();
    }

    @Override
    public final int setHeight(float height) {
        // Runs layout again only when the height really changes.
        if (height != getHeight()) {
            super.setHeight(height);
            layout();
        }
        return 0;
    }

    /**
     * Rounds half up to a whole pixel, e.g. 2.5 to 3.
     */
    public final float round(float value) {
        return (float)((int)(value + 0.5f));
    }

    // Splits the texture into stretchable slices along each axis enabled in sliceMode.
    public final int layout() {
        // A missing texture or a pending load leaves the previous layout in place.
        if (texture == null || loaded) return 0;
        float texW = texture.getWidth();
        float texH = texture.getHeight();
        // Uniform fallback scale for each axis, e.g. a 100-pixel texture on a 250-pixel width
        // gives 2.5; a zero texture size gives 1, so there is no division by zero.
        float scaleX = texW != getWidth() && texW != 0 ? getWidth() / texW : 1;
        float scaleY = texH != getHeight() && texH != 0 ? getHeight() / texH : 1;
        activeSlices = sliceMode;
        if (sliceMode != 0) {
            // With both axes sliced, an entity narrower than the scaled texture shrinks both
            // scales by the same ratio: width 80, texW 100, minScale 1 and scale 1 give 0.8 and
            // 0.8; the height check then does the same.
            if ((sliceMode & 3) == 3) {
                if (getWidth() < minScale * texW) {
                    float fitX = getWidth() / texW;
                    scale = fitX / minScale * scale;
                    minScale = fitX;
                }
                if (getHeight() < scale * texH) {
                    float fitY = getHeight() / texH;
                    minScale = fitY / scale * minScale;
                    scale = fitY;
                }
            }
            if ((sliceMode & 1) == 1) {
                // sliceW is the left part and sliceH the right part of the texture width, e.g.
                // fracX 0.5 on 100 pixels gives 50 and 50.
                sliceW = round(fracX * texW);
                sliceH = texW - sliceW;
                // Slicing needs room to stretch and at least one pixel on each side; with width
                // 250 and minScale 1 this gives leftCut 50, midCut 200, midScaleX 1, a centre
                // stretch midOffset of 150 and rightScale 1.
                if (getWidth() > minScale * texW && sliceW >= 1 && sliceH >= 1) {
                    leftCut = round(sliceW * minScale);
                    midCut = round(getWidth() - sliceH * minScale);
                    midScaleX = leftCut / sliceW;
                    midOffset = midCut - leftCut;
                    rightScale = (getWidth() - midCut) / sliceH;
                } else {
                    // Otherwise the horizontal bit is dropped and the whole width scales by
                    // scaleX, carried in midOffset, with both parts set to the full texture width.
                    --activeSlices;
                    midOffset = scaleX;
                    sliceW = texW;
                    sliceH = texW;
                }
            } else {
                midOffset = scaleX;
                sliceW = texW;
                sliceH = texW;
            }
            if ((sliceMode & 2) == 2) {
                // The same cut on the vertical axis: sliceHY is the top part, bottomH the rest,
                // midH and rightCut the two cut rows, and bottomScale the centre row's stretch.
                sliceHY = round(fracY * texH);
                bottomH = texH - sliceHY;
                if (getHeight() > scale * texH && sliceHY >= 1 && bottomH >= 1) {
                    midH = round(sliceHY * scale);
                    rightCut = round(getHeight() - bottomH * scale);
                    midScaleY = midH / sliceHY;
                    bottomScale = rightCut - midH;
                    rightScaleY = (getHeight() - rightCut) / bottomH;
                } else {
                    // Drops bit 2; bottomScale then carries the uniform vertical scale that the
                    // horizontal-only draw uses.
                    activeSlices -= 2;
                    bottomScale = scaleY;
                    sliceHY = texH;
                    bottomH = texH;
                }
            } else {
                bottomScale = scaleY;
                sliceHY = texH;
                bottomH = texH;
            }
        }
        // Slices carry their own scales, so the entity scale is reset to 1; with no slicing, the
        // entity scale does the stretching.
        if (activeSlices != 0) {
            setScaleX(1);
            setScaleY(1);
        } else {
            setScaleX(scaleX);
            setScaleY(scaleY);
        }
        // Starting the one-pixel centre strip a pixel earlier and making it two pixels wider lets
        // it overlap both neighbours by a pixel.
        if ((layoutFlags & 1) == 1) {
            if ((activeSlices & 1) == 1) {
                leftCut -= 1;
                midOffset += 2;
            }
            if ((activeSlices & 2) == 2) {
                midH -= 1;
                bottomScale += 2;
            }
        }
        return 0;
    }

    @Override
    public final int setWidth(float width) {
        if (width != getWidth()) {
            super.setWidth(width);
            layout();
        }
        return 0;
    }

    public final ProgressBar withFlags(int type) {
        super.setPoolType(type);
        return this;
    }

    /**
     * Reuses an entity from pool 12 when one is free; otherwise it builds one tagged with that
     * pool type.
     */
    public static Object obtain() {
        Pool pool = PoolRegistry.get(12);
        return pool.size() > 0 ? pool.pop() : new ProgressBar().withFlags(12);
    }

    public final int applyPendingLoad() {
        // Finishes a pending load once the texture reports it is ready; an entity still at 0 by 0
        // takes the texture's own size, otherwise its existing size is laid out.
        if (loaded && texture != null && texture.isLoaded()) {
            loaded = false;
            if (getWidth() == 0 && getHeight() == 0) {
                if (texture != null) {
                    setSize(texture.getWidth(), texture.getHeight());
                } else {
                    layout();
                }
            } else {
                layout();
            }
        }
        return 0;
    }

    public final int loadImage() {
        // Releasing the previous texture first matches each retain with one release, here or in
        // onReset.
        if (texture != null) {
            texture.release();
        }
        // An empty name clears the texture; otherwise the new texture is marked pending and laid
        // out at once if it is already ready.
        if (imageName.length() != 0) {
            texture = ResourceManager.getTexture(imageName, false, true);
            texture.retain();
            loaded = true;
            applyPendingLoad();
        } else {
            texture = null;
            loaded = false;
        }
        return 0;
    }

    public final int setImage(String name) {
        imageName = name;
        loadImage();
        return 0;
    }

    /** setStretch under the name SelectableButton uses when its owner's scale changes. */
    @Override
    public final int setAnchorScale(float stretchX, float stretchY, float scaleX, float scaleY) {
        return setStretch(stretchX, stretchY, scaleX, scaleY);
    }

    public final int setStretch(float stretchX, float stretchY, float scaleX, float scaleY) {
        if ((layoutFlags & 2) == 2) {
            scaleY = 1;
            scaleX = 1;
        }
        fracX = stretchX;
        fracY = stretchY;
        // minScale and scale both take the smaller scale so the corners keep their aspect; e.g.
        // scales 0.5 and 0.8 give 0.5.
        if (scaleX < scaleY) {
            minScale = scaleX;
            scale = scaleX;
        } else {
            minScale = scaleY;
            scale = scaleY;
        }
        sliceMode = 0;
        // A fraction of 0 or 1 leaves nothing to stretch on one side, so only values strictly
        // inside (0, 1) turn slicing on: fracX 0.5 with fracY 0 gives sliceMode 1.
        if (fracX > 0 && fracX < 1) {
            ++sliceMode;
        }
        if (fracY > 0 && fracY < 1) {
            sliceMode += 2;
        }
        layout();
        return 0;
    }

    public final int initWithSize(Entity parent, int layer, float x, float y, float width, float height, String image, int flags, float stretchX, float stretchY, float scaleX, float scaleY, int color) {
        super.initEntity(parent, layer, x, y, width, height, 0, 0, 1, 1, 0, 0, 1, 16777215);
        setImage(image);
        setColor(color);
        // setStretch runs last, so the final layout sees the image, the flags and the fractions
        // together.
        layoutFlags = flags;
        setStretch(stretchX, stretchY, scaleX, scaleY);
        return 0;
    }

    public final int initWithImage(Entity parent, int layer, UiNode uiNode, String image, int flags, float stretchX, float stretchY, float scaleX, float scaleY, int color) {
        super.initEntityInNode(parent, layer, uiNode, 0, 0, 1, 1, 0, 0, 1, 16777215);
        setImage(image);
        setColor(color);
        layoutFlags = flags;
        setStretch(stretchX, stretchY, scaleX, scaleY);
        return 0;
    }

    public static ProgressBar create(Entity parent, int layer, float x, float y, float width, float height, String image, int flags, float stretchX, float stretchY, float scaleX, float scaleY, int color) {
        ProgressBar progressBar = (ProgressBar) ArrayUtil.cast(ProgressBar.class, ProgressBar.obtain());
        progressBar.initWithSize(parent, layer, x, y, width, height, image, flags, stretchX, stretchY, scaleX, scaleY, color);
        return progressBar;
    }

    public static ProgressBar createWithImage(Entity parent, int layer, UiNode uiNode, String image, int flags, float stretchX, float stretchY, float scaleX, float scaleY, int color) {
        ProgressBar progressBar = (ProgressBar) ArrayUtil.cast(ProgressBar.class, ProgressBar.obtain());
        progressBar.initWithImage(parent, layer, uiNode, image, flags, stretchX, stretchY, scaleX, scaleY, color);
        return progressBar;
    }

    public final RemoteImage getTexture() {
        return texture;
    }

    @Override
    public final int onReset() {
        imageName = "";
        // Releases the retained texture and zeroes the layout, so a pooled bar starts blank.
        if (texture != null) {
            texture.release();
        }
        this.texture = null;
        loaded = false;
        fracX = 0;
        fracY = 0;
        sliceMode = 0;
        activeSlices = 0;
        minScale = 0;
        scale = 0;
        sliceW = 0;
        sliceH = 0;
        sliceHY = 0;
        bottomH = 0;
        midH = 0;
        leftCut = 0;
        midCut = 0;
        rightCut = 0;
        midScaleX = 0;
        midOffset = 0;
        rightScale = 0;
        midScaleY = 0;
        bottomScale = 0;
        rightScaleY = 0;
        return 0;
    }

    @Override
    public final int update(float elapsed) {
        // Polls a pending load each frame until the texture is ready.
        if (loaded) {
            applyPendingLoad();
        }
        return 0;
    }

    @Override
    public final int applyLayout(UiNode uiNode, float value) {
        super.applyLayout(uiNode, value);
        // Keeps the current stretch fractions but rebuilds the slices with the layout node's new
        // scale.
        if (getLayoutNode() != null) {
            setStretch(fracX, fracY, getLayoutNode().getScaleX(), getLayoutNode().getScaleY());
        }
        return 0;
    }

    // Draws each slice of the texture with its own offset and scale.
    public final int drawSlices() {
        // Mode 3 draws a 3 by 3 grid: for the top row, the one-pixel middle row and the bottom
        // row, it draws the left part, a one-pixel centre column stretched by midOffset, and the
        // right part scaled by rightScale.
        if (activeSlices == 3) {
            texture.drawTransformed(0, 0, 0, 0, (int)sliceW, (int)sliceHY, 0, midScaleX, midScaleY);
            texture.drawTransformed(leftCut, 0, (int)sliceW, 0, 1, (int)sliceHY, 0, midOffset, midScaleY);
            texture.drawTransformed(midCut, 0, (int)sliceW, 0, (int)sliceH, (int)sliceHY, 0, rightScale, midScaleY);
            texture.drawTransformed(0, midH, 0, (int)sliceHY, (int)sliceW, 1, 0, midScaleX, bottomScale);
            texture.drawTransformed(leftCut, midH, (int)sliceW, (int)sliceHY, 1, 1, 0, midOffset, bottomScale);
            texture.drawTransformed(midCut, midH, (int)sliceW, (int)sliceHY, (int)sliceH, 1, 0, rightScale, bottomScale);
            texture.drawTransformed(0, rightCut, 0, (int)sliceHY, (int)sliceW, (int)bottomH, 0, midScaleX, rightScaleY);
            texture.drawTransformed(leftCut, rightCut, (int)sliceW, (int)sliceHY, 1, (int)bottomH, 0, midOffset, rightScaleY);
            texture.drawTransformed(midCut, rightCut, (int)sliceW, (int)sliceHY, (int)sliceH, (int)bottomH, 0, rightScale, rightScaleY);
        } else if (activeSlices == 1) {
            // Horizontal only: three columns, each scaled vertically by bottomScale, which holds
            // the uniform scaleY here.
            texture.drawTransformed(0, 0, 0, 0, (int)sliceW, (int)sliceHY, 0, midScaleX, bottomScale);
            texture.drawTransformed(leftCut, 0, (int)sliceW, 0, 1, (int)sliceHY, 0, midOffset, bottomScale);
            texture.drawTransformed(midCut, 0, (int)sliceW, 0, (int)sliceH, (int)sliceHY, 0, rightScale, bottomScale);
        } else if (activeSlices == 2) {
            // Vertical only: three rows, each scaled horizontally by midOffset, which holds the
            // uniform scaleX here.
            texture.drawTransformed(0, 0, 0, 0, (int)sliceW, (int)sliceHY, 0, midOffset, midScaleY);
            texture.drawTransformed(0, midH, 0, (int)sliceHY, (int)sliceW, 1, 0, midOffset, bottomScale);
            texture.drawTransformed(0, rightCut, 0, (int)sliceHY, (int)sliceW, (int)bottomH, 0, midOffset, rightScaleY);
        }
        return 0;
    }

    @Override
    public final int draw() {
        if (texture != null) {
            if (activeSlices != 0) {
                drawSlices();
            } else {
                // When unsliced, the whole texture is drawn at the origin and stretched by the
                // entity scale set in layout.
                texture.drawAt(0, 0);
            }
        }
        return 0;
    }

    /** Shows the part (x0, y0)-(x1, y1) of the image, as fractions (a fill's value). */
    public final int setClip(int x0, int y0, float x1, int y1) {
        return setCrop(x0, y0, x1, y1);
    }
}

/*
 * Draws a fading trail as a strip of TrailSegment quads. Movement reaches emitSegment through move
 * or offsetBy. Existing quads are first shifted back by the movement so they stay where they were
 * laid. The newest quad is then stretched to the current position, or, after more than 8 units of
 * travel, a new quad joined to it is added. update ages each quad, fading its alpha and blending
 * its color from primary to secondary until fadeTime, when the quad is recycled. draw paints the
 * quads under the current color and alpha, render applies the parent's transform, and reset
 * returns the trail to its pooled state.
 */
package com.solvelix.racetime;

class TireSkidTrail extends Entity {
    int primaryColor;
    float[] primaryRgba;
    int secondaryColor;
    float[] secondaryRgba;
    float fadeTime;
    /**
     * Gates emission from move only; offsetBy ignores it.
     */
    boolean visible;
    boolean orient;
    boolean segmentStarted;
    /**
     * True until the first draw. While set, emitSegment and update do nothing.
     */
    boolean firstFrame;
    /**
     * Index 0 holds the newest quad.
     */
    ItemRingBuffer segments;
    /**
     * Travel since the newest quad was started; a new quad begins once this exceeds 8.
     */
    float distanceSinceSegment;
    /**
     * Shared by every trail. emitSegment rotates the movement direction by this vector to get the
     * axis across the trail.
     */
    static float forwardX;
    static float forwardY;

    TireSkidTrail() {
        this.primaryColor = 0;
        this.primaryRgba = ArrayUtil.EMPTY_FLOATS;
        this.secondaryColor = 0;
        this.secondaryRgba = ArrayUtil.EMPTY_FLOATS;
        this.fadeTime = 0.0f;
        this.visible = true;
        this.orient = true;
        this.segmentStarted = false;
        this.firstFrame = true;
        this.segments = new ItemRingBuffer().self();
        this.distanceSinceSegment = 0.0f;
    }

    public static Object obtain() {
        Pool pool = PoolRegistry.getPool(31);
        if (pool.size() > 0) {
            return pool.take();
        }
        return new TireSkidTrail().setLayer(31);
    }

    public static TireSkidTrail create(Entity parent, int layer, float x, float y, float width, float height, float fadeTime, int primaryColor, int secondaryColor) {
        TireSkidTrail particleEffect = (TireSkidTrail) ArrayUtil.castTo(TireSkidTrail.class, obtain());
        particleEffect.init(parent, layer, x, y, width, height, fadeTime, primaryColor, secondaryColor);
        return particleEffect;
    }

    @Override
    public final int move(float dx, float dy) {
        // The position is read before super.move, so the values passed on are old minus new, the
        // opposite of the movement.
        float x = getPosX();
        float y = getPosY();
        super.move(dx, dy);
        if (this.visible && !this.firstFrame) {
            emitSegment(x - getPosX(), y - getPosY(), true);
            return 0;
        }
        return 0;
    }

    public final int emitSegment(float dx, float dy, boolean wantTrail) {
        // Besides skipping idle moves, this check keeps the length used for normalizing below from
        // being zero.
        if ((dx == 0.0f && dy == 0.0f) || this.fadeTime <= 0.0f || this.firstFrame) {
            return 0;
        }
        TrailSegmentIterator it = this.segments.snapshot();
        while (it.hasNext()) {
            // Shifting by old minus new keeps the quads fixed in the parent while the entity
            // moves.
            it.next().translate(dx, dy);
        }
        // With orient false nothing new is laid, though existing quads are still shifted.
        if (this.orient) {
            float length = (float) Math.sqrt((dx * dx) + (dy * dy));
            float dx2 = dx / length;
            float dy2 = dy / length;
            // rotate the movement direction to get the axis across the trail
            float forwardX2 = (forwardX * dx2) - (forwardY * dy2);
            float forwardY2 = (dx2 * forwardY) + (dy2 * forwardX);
            // Half the scaled width: a width of 20 at scale 1 puts the two edge corners 10 units
            // either side of the entity.
            float distance = (getWidth() / 2.0f) * getScale();
            float x1 = forwardX2 * distance;
            float x2 = -x1;
            float y1 = forwardY2 * distance;
            float y2 = -y1;
            if (!this.segmentStarted || this.segments.isEmpty()) {
                this.segments.addFirst(TrailSegment.obtainQuad(x1, y1, x2, y2, x1 + dx, y1 + dy, x2 + dx, y2 + dy, this.primaryColor));
                this.distanceSinceSegment = (float) Math.sqrt((dx * dx) + (dy * dy));
                this.segmentStarted = true;
            } else if (wantTrail) {
                this.distanceSinceSegment += (float) Math.sqrt((dx * dx) + (dy * dy));
                // Example: moves of 3 units stretch the quad at 3 and at 6. At 9 the total exceeds
                // 8, so a new quad is joined to the newest quad's leading edge and the count
                // restarts at 0.
                if (this.distanceSinceSegment > 8.0f) {
                    this.segments.addFirst(TrailSegment.obtainFrom(x1, y1, x2, y2, this.segments.get(0), this.primaryColor));
                    this.distanceSinceSegment = 0.0f;
                } else {
                    // stretch the newest segment instead of starting a new one
                    this.segments.get(0).translateTop(-dx, -dy);
                }
            }
        }
        return 0;
    }

    /**
     * Lays trail for a move of the owner by (dx, dy), as CarView does for its detached parts.
     */
    public final int offsetBy(float dx, float dy, boolean wantTrail) {
        return emitSegment(dx, dy, wantTrail);
    }

    public final TireSkidTrail setLayer(int depth) {
        super.setDepth(depth);
        return this;
    }

    public final int init(Entity parent, int layer, float x, float y, float width, float height, float fadeTime, int primaryColor, int secondaryColor) {
        // The base sprite is hidden because draw paints the quads directly. fadeTime must be above
        // 0, or emitSegment and update do nothing.
        super.init(parent, layer, x, y, width, height, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
        getSprite().setVisible(false);
        setPrimaryColor(primaryColor);
        setSecondaryColor(secondaryColor);
        this.fadeTime = fadeTime;
        return 0;
    }

    @Override
    public final int draw() {
        // Skipping the first draw is what clears firstFrame and lets emission and aging begin.
        if (this.firstFrame) {
            this.firstFrame = false;
            return 0;
        }
        float alpha = GraphicsState.getAlpha();
        float[] rgb = GraphicsState.getColor();
        // Colors are compared against 255, so only a non-white current color gets multiplied into
        // each quad's color.
        boolean tinted = rgb[0] != 255.0f || rgb[1] != 255.0f || rgb[2] != 255.0f;
        TrailSegmentIterator it = this.segments.snapshot();
        while (it.hasNext()) {
            TrailSegment seg = it.next();
            GraphicsState.setAlpha(seg.alpha * alpha);
            if (tinted) {
                float[] modulated = ColorUtils.multiplyColor(seg.color, rgb);
                GraphicsState.setColor(modulated[0], modulated[1], modulated[2]);
            } else {
                GraphicsState.setColor(seg.color[0], seg.color[1], seg.color[2]);
            }
            GraphicsState.drawQuad(seg.corners);
        }
        // Puts back the alpha and color read at the start, so later drawing is unaffected.
        GraphicsState.setAlpha(alpha);
        GraphicsState.setColor(rgb[0], rgb[1], rgb[2]);
        return 0;
    }

    @Override
    public final int update(float dt) {
        // The negated comparisons also return early when fadeTime or dt is NaN.
        if (!(this.fadeTime > 0.0f)) {
            return 0;
        }
        if (!(dt > 0.0f)) {
            return 0;
        }
        if (this.firstFrame) {
            return 0;
        }
        // New quads go to the front, so ages grow toward the tail, and walking from the tail lets
        // removeLast drop the expired quad just examined. Example with fadeTime 0.5: an age of 0.2
        // gives alpha 0.6 and a color 40% of the way from primary to secondary.
        int i = this.segments.size() - 1;
        while (i >= 0) {
            TrailSegment seg = this.segments.get(i);
            seg.age += dt;
            if (seg.age >= this.fadeTime) {
                this.segments.removeLast().recycle();
            } else {
                float alpha = 1.0f - (seg.age / this.fadeTime);
                seg.alpha = alpha;
                if (this.primaryColor != this.secondaryColor) {
                    seg.color = ColorUtils.lerpColor(this.primaryRgba, this.secondaryRgba, 1.0f - alpha);
                }
            }
            i--;
        }
        return 0;
    }

    public final int setFadeTime(float fadeTime) {
        this.fadeTime = fadeTime;
        return 0;
    }

    @Override
    public final int reset() {
        this.visible = true;
        this.fadeTime = 0.0f;
        this.firstFrame = true;
        this.orient = true;
        this.distanceSinceSegment = 0.0f;
        this.segmentStarted = false;
        while (!this.segments.isEmpty()) {
            this.segments.removeLast().recycle();
        }
        return 0;
    }

    public final int setVisible(boolean visible) {
        this.visible = visible;
        return 0;
    }

    public final int setOrient(boolean orient) {
        // Changing orientation clears segmentStarted, so the next emission starts a fresh quad
        // instead of stretching the old one.
        if (this.orient != orient) {
            this.orient = orient;
            this.segmentStarted = false;
        }
        return 0;
    }

    public final int setPrimaryColor(int color) {
        // The length check makes the first call fill the array even when the color equals the
        // initial 0.
        if (this.primaryColor != color || ArrayUtil.length(this.primaryRgba) < 3) {
            this.primaryColor = color;
            this.primaryRgba = ColorUtils.setRgb(this.primaryRgba, color);
        }
        return 0;
    }

    public final int setSecondaryColor(int color) {
        if (this.secondaryColor != color || ArrayUtil.length(this.secondaryRgba) < 3) {
            this.secondaryColor = color;
            this.secondaryRgba = ColorUtils.setRgb(this.secondaryRgba, color);
        }
        return 0;
    }

    @Override
    public final int render() {
        GraphicsState.pushState();
        Entity parent = getParent();
        if (parent != null) {
            // Draws in the parent's frame with its scale and pivot undone, so trail coordinates
            // are in unscaled parent units.
            GraphicsState.loadMatrix(parent.getSprite().getMatrix());
            float scaleX = parent.getScaleX();
            float scaleY = parent.getScaleY();
            if (scaleX != 0.0f && scaleY != 0.0f) {
                GraphicsState.scale(1.0f / scaleX, 1.0f / scaleY);
            }
            float pivotX = parent.getPivotX();
            float pivotY = parent.getPivotY();
            if (pivotX != 0.0f || pivotY != 0.0f) {
                GraphicsState.translate(-pivotX, -pivotY);
            }
        }
        renderContent();
        // The first four entries of the matrix buffer are set to 1, 0, 0, 1 before it is given to
        // the sprite; the other entries are left unchanged.
        float[] matrix = GraphicsState.getMatrixBuffer();
        matrix[0] = 1.0f;
        matrix[1] = 0.0f;
        matrix[2] = 0.0f;
        matrix[3] = 1.0f;
        getSprite().setMatrix(matrix);
        GraphicsState.popState();
        return 0;
    }
}

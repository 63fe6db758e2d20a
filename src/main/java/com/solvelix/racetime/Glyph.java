package com.solvelix.racetime;

/**
 * One character of a bitmap font: either a rectangle (srcPos, srcSize) of a font page, or an image
 * of its own, with its metrics.
 */
class Glyph {
    SpriteSheet image = null;
    GlyphMetrics metrics = null;
    int page = 0;
    Point2F srcPos = null;
    Point2F srcSize = null;
    boolean loaded = false;

    public final Glyph init() {
	metrics = new GlyphMetrics().self();
	srcPos = new Point2F().self();
	srcSize = new Point2F().self();
	loaded = false;
	return this;
    }

    /**
     * True once the glyph has something to draw: its own image or a font page.
     */
    public final boolean isLoaded() {
	return loaded || image != null || page > 0;
    }

    /**
     * Marks the glyph ready; a glyph has no data of its own to fetch (pages and images are loaded
     * by the font).
     */
    public final int load() {
	loaded = true;
	return 0;
    }
}

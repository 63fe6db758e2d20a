package com.solvelix.racetime;

/**
 * Where a glyph is drawn relative to the pen (offset), how big (size), and how far the pen then
 * moves (advance).
 */
class GlyphMetrics {
    Point2F size = new Point2F().self();
    Point2F offset = new Point2F().self();
    float advance = 0.0f;

    public final GlyphMetrics self() {
	return this;
    }
}

package com.solvelix.racetime;

/**
 * A bitmap font: face, outline and shadow glyph sets over shared page images, with letter spacing
 * (x) and line spacing (y). A subclass reads its descriptor in parseFontData and draws in
 * drawGlyphs. Text positions given to drawGlyphs and measureWidth count from 1, both ends included.
 */
abstract class FontBase {
    /**
     * Line spacing as UiLabel reads it (getMetrics().spacing).
     */
    static class Metrics {
	float spacing = 0.0f;
    }

    Glyph[] glyphs = new Glyph[0];
    Glyph[] outlineGlyphs = new Glyph[0];
    Glyph[] shadowGlyphs = new Glyph[0];
    SpriteSheet[] pages = new SpriteSheet[0];
    Point2F spacing = new Point2F().self();
    boolean outlineEnabled = false;
    boolean shadowEnabled = false;
    String path = "";

    public abstract int getLineHeight();

    public abstract int parseFontData(String data, String path, boolean flag);

    public abstract int drawGlyphs(String text, float x, float y, Glyph[] glyphs, int align, int start, int end);

    /**
     * Reads the descriptor file at path and builds the glyphs from it.
     */
    public final FontBase setup(String path) {
	this.path = path;
	parseFontData(App.loadString(path), path, false);
	return this;
    }

    public final Glyph[] getGlyphs() {
	return glyphs;
    }

    public final int setGlyphs(Glyph[] glyphs) {
	this.glyphs = glyphs;
	return 0;
    }

    public final Glyph[] getOutlineGlyphs() {
	return outlineGlyphs;
    }

    public final int setOutlineGlyphs(Glyph[] glyphs) {
	outlineGlyphs = glyphs;
	return 0;
    }

    public final Glyph[] getShadowGlyphs() {
	return shadowGlyphs;
    }

    public final int setShadowGlyphs(Glyph[] glyphs) {
	shadowGlyphs = glyphs;
	return 0;
    }

    public final SpriteSheet[] getPages() {
	return pages;
    }

    public final int setPages(SpriteSheet[] pages) {
	this.pages = pages;
	return 0;
    }

    public final Point2F getSpacing() {
	return spacing;
    }

    public final int setSpacing(Point2F spacing) {
	this.spacing = spacing;
	return 0;
    }

    public final Metrics getMetrics() {
	Metrics metrics = new Metrics();
	metrics.spacing = spacing.y;
	return metrics;
    }

    public final int setOutlineEnabled(boolean enabled) {
	outlineEnabled = enabled;
	return 0;
    }

    public final int setShadowEnabled(boolean enabled) {
	shadowEnabled = enabled;
	return 0;
    }

    /**
     * Width of text from position start to end (from 1, both included), summing the face glyphs'
     * advances plus letter spacing. With singleLine the measure stops at the first newline;
     * otherwise it is the width of the widest line.
     */
    public final float measureWidth(String text, int start, int end, boolean singleLine) {
	if (end == -1 || end > text.length())
	    end = text.length();
	float widest = 0.0f;
	float width = 0.0f;
	for (int index = start; index <= end; index++) {
	    char ch = text.charAt(index - 1);
	    if (ch == '\n') {
		if (singleLine)
		    break;
		widest = Math.max(widest, width);
		width = 0.0f;
	    } else if (ch < ArrayUtil.length(glyphs) && glyphs[ch] != null) {
		width += glyphs[ch].metrics.advance + spacing.x;
	    }
	}
	return Math.max(widest, width);
    }

    /**
     * Width of the widest line of text.
     */
    public final float measureWidth(String text) {
	return measureWidth(text, 1, text.length(), false);
    }

    /**
     * Draws text left-aligned with its top-left at x, y: the shadow and outline sets first when
     * enabled, then the face.
     */
    public final int drawText(String text, float x, float y) {
	return drawText(text, x, y, 1);
    }

    /**
     * align: 1 left, 2 centred on x, 3 right-aligned to x.
     */
    public final int drawText(String text, float x, float y, int align) {
	if (text.length() == 0)
	    return 0;
	if (shadowEnabled && ArrayUtil.length(shadowGlyphs) > 0)
	    drawGlyphs(text, x, y, shadowGlyphs, align, 1, -1);
	if (outlineEnabled && ArrayUtil.length(outlineGlyphs) > 0)
	    drawGlyphs(text, x, y, outlineGlyphs, align, 1, -1);
	drawGlyphs(text, x, y, glyphs, align, 1, -1);
	return 0;
    }
}

/*
 * Renders text with a bitmap font read from text lines of key=value pairs. parseFontData fills the
 * glyph, outline and shadow tables from "common lineHeight" and "char " lines, and loads one PNG
 * page next to the data file. setGlyphText can then place image glyphs, sized from the parsed line
 * height, at chosen indexes. drawGlyphs moves a pen across the string and draws each glyph either
 * from its own image or from a rectangle of its page, recursing once for each newline.
 * setTextWithOffset prepares the font with outline and shadow turned off.
 */
package com.solvelix.racetime;

class BitmapFont extends FontBase {
    int lineHeight = 0;    // caches common lineHeight

    /**
     * Spacing is set only when an offset is non-zero, so a call with (0, 0) keeps whatever spacing
     * setup left. Returns this for chaining.
     */
    public final BitmapFont setTextWithOffset(String name, float x, float y) {
        super.setup(name);
        if (x != 0.0F || y != 0.0F) {
            Point2F spacing = new Point2F().self();
            spacing.x = x;
            spacing.y = y;
            this.setSpacing(spacing);
        }

        this.setOutlineEnabled(false);
        this.setShadowEnabled(false);
        return this;
    }

    @Override
    public final int getLineHeight() {
        // Stays 0 until parseFontData reads a "common lineHeight" line.
        return this.lineHeight;
    }

    /**
     * Builds a square image glyph whose size is the line height: with lineHeight 20 it gets size
     * 20×20, offset (1, -1.2) and advance 18. A glyph table shorter than 9999 entries is padded
     * first, so index must stay below the table length, and an existing glyph at that index is
     * reused. Called before parseFontData, the size is 0. Always returns 0.
     */
    public final int setGlyphText(int index, String imageName) {
        this.getGlyphs();
        if (ArrayUtil.length(this.getGlyphs()) < 9999) {
            this.setGlyphs((Glyph[]) ArrayUtil.resizeArray(this.getGlyphs(), 9999, Glyph.class));
        }

        Glyph glyph = this.getGlyphs()[index];
        if (glyph == null) {
            glyph = new Glyph().init();
        }

        glyph.image = ResourceManager.getRegion(imageName, false, true);
        glyph.metrics.size.x = this.getLineHeight();
        glyph.metrics.size.y = this.getLineHeight();
        glyph.metrics.offset.x = glyph.metrics.size.x * 0.05F;
        glyph.metrics.offset.y = glyph.metrics.size.y * -0.06F;
        glyph.metrics.advance = glyph.metrics.size.x * 0.9F;
        this.getGlyphs()[index] = glyph;
        return 0;
    }

    // returns the text after key up to the next space
    public final String extractValue(String line, String key) {
        // Uses the first occurrence of key in the line, so a key must not also appear earlier
        // inside another key or value. Callers trim the result before parsing it.
        int start = line.indexOf(key, 0) + key.length();
        return ArrayUtil.slice(line, start, line.indexOf(" ", start));
    }

    @Override
    public final int parseFontData(String data, String path, boolean flag) {
        // Full-size tables let any char id from 0 to 65535 and any page from 0 to 255 be stored
        // directly by index; they are trimmed after parsing.
        this.setOutlineGlyphs(new Glyph[65536]);
        this.setGlyphs(new Glyph[65536]);
        this.setShadowGlyphs(new Glyph[65536]);
        this.setPages(new SpriteSheet[256]);
        // Only text followed by a newline is read as a line, so a last line without a trailing
        // "\n" is never parsed.
        int newline = data.indexOf("\n", 0);
        int maxId = 0;
        int maxPage = 0;

        while (newline != -1) {
            String line = ArrayUtil.slice(data, 0, newline);
            int value;
            if (line.startsWith("common lineHeight")) {
                value = Integer.parseInt(this.extractValue(line, "lineHeight=").trim());
                this.lineHeight = value;
            } else if (line.startsWith("char ")) {
                value = Integer.parseInt(this.extractValue(line, "id=").trim());
                this.getGlyphs()[value] = new Glyph().init();
                maxId = maxId < value ? value : maxId;
                // Every glyph goes on page 1, so only one page image is loaded. Its name is path
                // with the last four characters replaced by ".png", so "fonts/race.fnt" gives
                // "fonts/race.png".
                this.getGlyphs()[value].page = 1;
                this.getGlyphs()[value].srcPos.x = Integer.parseInt(this.extractValue(line, "x=").trim());
                this.getGlyphs()[value].srcPos.y = Integer.parseInt(this.extractValue(line, "y=").trim());
                this.getGlyphs()[value].srcSize.x = Integer.parseInt(this.extractValue(line, "width=").trim());
                this.getGlyphs()[value].srcSize.y = Integer.parseInt(this.extractValue(line, "height=").trim());
                if (this.getPages()[this.getGlyphs()[value].page] == null) {
                     this.getPages()[this.getGlyphs()[value].page] = GraphicsState.loadImage(ArrayUtil.slice(path, 0, path.length() - 4) + ".png", 1, SpriteSheet.defaultFlags);
                    maxPage = maxPage < this.getGlyphs()[value].page ? this.getGlyphs()[value].page : maxPage;
                }

                this.getGlyphs()[value].metrics.offset.x = Integer.parseInt(this.extractValue(line, "xoffset=").trim());
                this.getGlyphs()[value].metrics.offset.y = Integer.parseInt(this.extractValue(line, "yoffset=").trim());
                // width and height serve both as the source rectangle and as the drawn size, so
                // page glyphs are drawn unscaled.
                this.getGlyphs()[value].metrics.size.x = Integer.parseInt(this.extractValue(line, "width=").trim());
                this.getGlyphs()[value].metrics.size.y = Integer.parseInt(this.extractValue(line, "height=").trim());
                this.getGlyphs()[value].metrics.advance = Integer.parseInt(this.extractValue(line, "xadvance=").trim());
            }

            // Drops the consumed line and finds the next newline. When nothing follows the
            // newline, the loop ends.
            if (data.length() > newline + 1) {
                data = ArrayUtil.sliceFrom(data, newline + 1);
                newline = data.indexOf("\n", 0);
            } else {
                newline = -1;
            }
        }

        // Trims every table to the largest id seen: if the highest id is 126, the tables keep 127
        // entries. Pages keep maxPage + 1 entries, so with page 1 the slot at 0 stays null.
        this.setOutlineGlyphs((Glyph[]) ArrayUtil.sliceArray(this.getOutlineGlyphs(), 0, maxId + 1));
        this.setGlyphs((Glyph[])ArrayUtil.sliceArray(this.getGlyphs(), 0, maxId + 1));
        this.setShadowGlyphs((Glyph[])ArrayUtil.sliceArray(this.getShadowGlyphs(), 0, maxId + 1));
        this.setPages((SpriteSheet[])ArrayUtil.sliceArray(this.getPages(), 0, maxPage + 1));
        return 0;
    }

    @Override
    public final int drawGlyphs(String text, float x, float y, Glyph[] glyphs, int align, int start, int end) {
        int result = 0;
        Glyph[] faceGlyphs = this.getGlyphs();
        SpriteSheet[] pages = this.getPages();
        // start and end are 1-based and inclusive, as charAt(index - 1) below shows. An end of -1
        // or one past the text means draw to the end.
        if (end == -1 || end > text.length()) {
            end = text.length();
        }

        float alignOffset = 0.0F;
        // align 2 shifts the line left by half its measured width and 3 by the whole width, both
        // truncated to whole pixels: a width of 75 gives 37 for 2 and 75 for 3. Every other value
        // draws from x.
        if (align == 1) {
            alignOffset = 0.0F;
        } else {
            int lineEnd;
            if (end != -1) {
                lineEnd = end;
            } else {
                lineEnd = text.indexOf("\n", start);
            }

            if (lineEnd < 0 || lineEnd > end) {
                lineEnd = end;
            }

            alignment: {
                if (align == 2) {
                    alignOffset = (float)((int)(this.measureWidth(text, start, lineEnd, true) / 2.0F));
                } else {
                    if (align == 3) {
                        alignOffset = (float)((int)this.measureWidth(text, start, lineEnd, true));
                        break alignment;
                    }

                    alignOffset = 0.0F;
                }
            }
        }

        float penX = x;

        // A character with no slot in glyphs, or with a null entry, is skipped and does not move
        // the pen.
        for (int index = start; index <= end; ++index) {
            char ch = text.charAt(index - 1);
            if (ch >= 0 && ch < ArrayUtil.length(glyphs)) {
                // A newline passes the rest of the text to a recursive call one line lower and
                // ends this line. The line step is the height of glyph 32 plus the vertical
                // spacing, so the font needs that glyph. The recursive call aligns the new line on
                // its own.
                if (ch == '\n') {
                    this.drawGlyphs(text, x, y + (faceGlyphs[32].metrics.size.y + this.getSpacing().y), glyphs, align, index + 1, end);
                    result = 0;
                    break;
                }

                if (glyphs[ch] != null) {
                    if (!glyphs[ch].isLoaded()) {
                        glyphs[ch].load();
                    }

                    if (glyphs[ch].image != null) {
                        SpriteSheet image = glyphs[ch].image;
                        GlyphMetrics metrics = glyphs[ch].metrics;
                        // Scales the image frame to the glyph's metric size, so a 64-pixel frame
                        // drawn at size 32 gets scale 0.5.
                        float scaleX = metrics.size.x / image.getFrameWidth();
                        float scaleY = metrics.size.y / image.getFrameHeight();
                        // Outside debug mode the image is drawn in white, and the caller's color
                        // is restored afterwards.
                        if (!KeyframeRegistry.debug) {
                            float[] color = GraphicsState.getColor();
                            GraphicsState.setColor(255.0F, 255.0F, 255.0F);
                            GraphicsState.drawImageTransformed(image, penX - alignOffset + metrics.offset.x, metrics.offset.y + y, 0.0F, scaleX, scaleY, 0);
                            GraphicsState.setColor(color[0], color[1], color[2]);
                        } else {
                            GraphicsState.drawImageTransformed(image, penX - alignOffset + metrics.offset.x, metrics.offset.y + y, 0.0F, scaleX, scaleY, 0);
                        }
                    } else if (glyphs[ch].page > 0) {
                        // A glyph without an image is drawn as its source rectangle cut from its
                        // page sheet. Page 0 is never drawn.
                        GraphicsState.drawImageRect(pages[glyphs[ch].page], -alignOffset + penX + glyphs[ch].metrics.offset.x, y + glyphs[ch].metrics.offset.y, (int)glyphs[ch].srcPos.x, (int)glyphs[ch].srcPos.y, (int)glyphs[ch].srcSize.x, (int)glyphs[ch].srcSize.y, 0);
                    }

                    // The advance comes from this font's own glyph table even when glyphs is a
                    // different table, so every table passes through the same pen positions.
                    penX += faceGlyphs[ch].metrics.advance + this.getSpacing().x;
                }
            }
        }

        return result;
    }
}

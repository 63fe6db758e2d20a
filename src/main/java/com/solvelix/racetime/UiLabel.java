/*
 * Renders a pooled text label. It resolves a font face for its name and scaled size, fits the text
 * into lines by shortening or word wrapping, aligns the lines in its box, and draws them with
 * optional outline passes. Setters feed one pipeline: refreshFont, then layoutLines, then
 * applyScale, then computeOffsets. The line lists it fills are what drawLines reads at draw time.
 * Layout re-runs only when the face, its scale or the text change.
 */
package com.solvelix.racetime;

class UiLabel extends Entity {
  FontFace layout = null;
  boolean autoScale = true;
  float fontSize = 0.0F;
  String fontName = "";
  int alignment = 0;
  float offsetX = 0.0F;
  float offsetY = 0.0F;
  boolean fixedHeight = false;
  boolean wordWrap = false;
  float contentHeight = 0.0F;
  float contentWidth = 0.0F;
  float wrapWidth = 0.0F;
  /**
   * Parallel per-line lists filled by layoutLines; truncation fills only lines and lineWidths,
   * while word wrap also records each line's start and end index in text.
   */
  StringList lines = null;
  FloatBuffer lineWidths = null;
  IntList lineStarts = null;
  IntList lineEnds = null;
  String text = "";
  boolean truncate = false;
  boolean fixedWidth = false;
  /**
   * Per-line x offsets from computeOffsets; when non-empty, drawLines uses them instead of
   * offsetX.
   */
  FloatBuffer lineOffsets = null;
  static int wordBreakChar1;
  static int wordBreakChar2;
  int outlineMode = 0;
  static String escapeMarker;
  boolean cacheEnabled = true;
  float extraOffset = 0.0F;
  /**
   * Values below 16777216 are a tint override; 16777216 or more means no tint.
   */
  int tint = 16777216;

  public final UiLabel setType(int kind)
  {
    setKind(kind);
    return this;
  }

  /**
   * Reuses a waiting label from pool 6, otherwise builds a new one of kind 6; create casts the
   * result back.
   */
  public static Object obtain() {
    Pool pool = PoolRegistry.getPool(6);
    if (pool.size() > 0) {
      return pool.take();
    }
    return new UiLabel().setType(6);
  }

  public int getDefaultColor()
  {
    return super.getDefaultColor();
  }

  public final boolean refreshFont()
  {
    boolean changed = false;
    FontFace oldFace = layout;
    float oldScale = 0.0F;
    float wantedSize = 0.0F;

    oldScale = getTextScaleX();

    // Takes the owner's smaller axis scale times fontSize; without an owner it uses the display
    // scale when autoScale is on, else 1. E.g. owner scales 2 and 1.5 with fontSize 20 give 30.
    wantedSize = (getOwner() != null ? getOwner().getScaleY() <= getOwner().getScaleX() ? getOwner().getScaleY() : getOwner().getScaleX() : autoScale ? Listeners.getDisplayScale() : 1.0F) * fontSize;

    if ((fontName.length() == 0) || (fontSize == 0.0F))
    {
      layout = null;
      setTextScaleX(1.0F);
    }
    else
    {
      layout = KeyframeRegistry.findKeyframe(fontName, wantedSize);
      // The face's time field is treated as its size: when it differs from the wanted size, both
      // axes are scaled by their ratio, e.g. wanted 30 on a 24 face gives 1.25.
      if ((layout == null) || (layout.time == wantedSize) || (layout.time == 0.0F))
        setTextScaleX(1.0F);
      else {
        setTextScaleX(wantedSize / layout.time);
      }
      setTextScaleY(getTextScaleX());
    }

    // Reports a change only when the face or the horizontal scale moved; callers re-run layout
    // only on true.
    if ((layout != oldFace) || (getTextScaleX() != oldScale))
    {
      changed = true;
    }
    return changed;
  }

  /**
   * Refreshes the font after the colour change but does not lay the text out again.
   */
  public Entity setLayer(int color)
  {
    super.setDefaultColor(color);
    refreshFont();
    return this;
  }

  public final float getWidth()
  {
    return super.getWidth();
  }

  /**
   * A limit of zero or less accepts any width; the measured width is cut to an int before both the
   * check and the stored width.
   */
  public final boolean fitText(String line, BitmapFont font, int limit)
  {
    boolean fits = false;
    int width = (int) font.measureWidth(line);
    if ((limit <= 0) || (width <= limit)) {
      lines.add(line);
      lineWidths.add(width);
      fits = true;
    }

    return fits;
  }

  /**
   * Shortens a name-like text to one line in steps and stops at the first form that fits: first,
   * initial and last; then first and last; then first and last initial; then the first word cut
   * with dots; and finally one forced character. E.g. "Anna Maria Smith" tries "Anna M. Smith",
   * "Anna Smith", "Anna S.", "Anna", "An..", "A.", then "A".
   */
  public final int layoutText(BitmapFont font, int limit)
  {
    String[] words = ArrayUtil.split(text, " ");
    if ((text.compareTo("") != 0) && (ArrayUtil.length(words) != 0)) {
      if (lines == null)
      {
        lines = new StringList().self();
      }

      if (lineWidths == null)
      {
        lineWidths = new FloatBuffer().self();
      }

      if (ArrayUtil.length(words) == 3) {
        words[1] = (ArrayUtil.substring(words[1], 0, 1) + ".");
        if (fitText(words[0] + " " + words[1] + " " + words[2], font, limit)) {
          return 0;
        }
      }

      if (ArrayUtil.length(words) > 2) {
        // The last word moves into slot 1, so the initial tried next comes from the last word.
        words[1] = words[(ArrayUtil.length(words) - 1)];
        String[] firstAndLast = ArrayUtil.resize(words, 2);
        if (fitText(firstAndLast[0] + " " + firstAndLast[1], font, limit)) {
          return 0;
        }
      }

      if (ArrayUtil.length(words) > 1) {
        words[1] = (ArrayUtil.substring(words[1], 0, 1) + ".");
        if (fitText(words[0] + " " + words[1], font, limit)) {
          return 0;
        }
      }

      if ((ArrayUtil.length(words) < 1) || (!fitText(words[0], font, limit)))
      {
        String dots;
        // The dots shrink with the kept prefix: three, then two at i = 2 and one at i = 1.
        for (int i = words[0].length() - 2; i > 0; i--) {
          dots = "...";

          if (i == 2) dots = "..";

          if (i == 1) dots = ".";

          if (fitText(ArrayUtil.substring(words[0], 0, i) + dots, font, limit)) {
            return 0;
          }
        }

        // A limit of 0 makes fitText accept the first character whatever its width.
        fitText(ArrayUtil.substring(words[0], 0, 1), font, 0);
      }
    }
    return 0;
  }

  public final float getHeight()
  {
    return super.getHeight();
  }

  public final int setWidth(float width)
  {
    // Unlike setHeight, a width change only re-aligns and never wraps the text again.
    if (fixedWidth) {
      super.setWidth(width);
    }
    else if (width != super.getWidth()) {
      super.setWidth(width);
      computeOffsets();
    }
    return 0;
  }

  /**
   * Sizes each fixed axis to the laid-out content times the text scale and reports whether any
   * axis was fixed.
   */
  public boolean applyScale()
  {
    boolean fixed = false;

    if ((fixedWidth) || (fixedHeight)) {
      fixed = true;
      if (fixedWidth) setWidth(contentWidth * getTextScaleX());
      if (fixedHeight) setHeight(contentHeight * getTextScaleY());
    }
    return fixed;
  }

  public int layoutLines() {
    // The width limit is in unscaled font units, e.g. a box 200 wide at scale 2 allows 100; with
    // fixed height, a positive wrapWidth replaces it.
    int maxWidth = (int) (getWidth() / getTextScaleX());

    if ((fixedHeight) && (wrapWidth > 0.0F))
      maxWidth = (int) (wrapWidth / getTextScaleX());

    contentWidth = 0.0F;
    contentHeight = 0.0F;

    if (lines != null) {
      lines.clear();
    }

    if (lineWidths != null) lineWidths.clear();
    if (lineStarts != null) lineStarts.clear();
    if (lineEnds != null) lineEnds.clear();
    BitmapFont font;

    if (layout != null) font = layout.font; else
      font = null;

    if (font != null) {
      contentHeight = font.getLineHeight();
    }

    if ((text.length() != 0) && (font != null)) {
      contentWidth = font.measureWidth(text);

      // Truncation takes precedence over wrapping and acts only when the whole text is too wide;
      // otherwise lines stay empty and drawLines draws text in one piece.
      if (truncate) {
        if ((int) font.measureWidth(text) > maxWidth) {
          layoutText(font, maxWidth);
        }
      }
      else if ((wordWrap) && ((!fixedHeight) || (!(wrapWidth <= 0.0F)) || (!(maxWidth <= 0.0F)))) {
        contentWidth = 0.0F;
        contentHeight = 0.0F;

        if (lines == null) {
          lines = new StringList().self();
        }

        if (lineWidths == null) {
          lineWidths = new FloatBuffer().self();
        }

        if (lineStarts == null) {
          lineStarts = new IntList().self();
        }

        if (lineEnds == null) {
          lineEnds = new IntList().self();
        }

        // Word wrap: lines break at spaces or break characters; a word wider than the line is split.
        int length = text.length();
        // start is where the current line starts, end scans ahead, and lastFit is the end of the
        // last word that fit, or -1 if none has.
        int lastFit = -1;
        int end = 0;
        int start = 0;
        // E.g. "aaa bbb ccc" where only two words fit: "aaa" and "aaa bbb" fit and set lastFit to
        // 3 then 7. The full text is too wide, so "aaa bbb" is emitted and start moves to 8. "ccc"
        // then reaches the end and becomes the last line.
        while (start < length) {
          boolean atBreak = false;
          if (end < length) {
            atBreak = (text.charAt(end) == wordBreakChar1) || (text.charAt(end) == wordBreakChar2);
          }

          if ((!atBreak) && (end != length) && (text.charAt(end) != ' ')) {
            end++;
            continue;
          }

          // A space at start, as with leading or doubled spaces, is skipped by moving start past
          // it.
          if (end == start)
          {
            end = start + 1;
            start = end;
            continue;
          }

          String segment = ArrayUtil.substring(text, start, end);
          int segmentWidth = (int) font.measureWidth(segment);
          int nextStart;
          // The segment fits. The last word emits the final line; otherwise lastFit remembers this
          // end and scanning continues past the space.
          if ((!atBreak) && (segmentWidth <= maxWidth)) {
            if (end == length) {
              lines.add(segment);
              lineWidths.add(font.measureWidth(segment));
              lineStarts.add(start);
              lineEnds.add(end);
              break;
            }
            nextStart = start;
            lastFit = end;
            end++;
          }
          else if ((atBreak) && (segmentWidth <= maxWidth)) {
            // At a break character the line ends before it, and the next line starts at the break
            // character itself, since nextStart takes end before the increment.
            lines.add(segment);
            lineWidths.add((float) segmentWidth);
            lineStarts.add(start);
            lineEnds.add(end);
            nextStart = end;
            end++;
            lastFit = -1;
          }
          else if (lastFit == -1) {
            while (true) {
              int cut = end - 1;
              if (cut <= start) {
                segment = ArrayUtil.substring(text, start, start + 1);

                lines.add(segment);
                lineWidths.add(font.measureWidth(segment));

                lineStarts.add(start);
                lineEnds.add(start + 1);
                end = start + 1;
                nextStart = end;
                break;
              }
              segment = ArrayUtil.substring(text, start, cut);
              float cutWidth = font.measureWidth(segment);
              if (cutWidth <= maxWidth) {
                lines.add(segment);
                lineWidths.add(cutWidth);

                lineStarts.add(start);
                lineEnds.add(cut);
                end = cut;
                nextStart = cut;
                break;
              }
              end = cut;
            }
          } else {
            // Emits up to the last word that fit and resumes after the space that followed it.
            segment = ArrayUtil.substring(text, start, lastFit);
            lines.add(segment);
            lineWidths.add(font.measureWidth(segment));
            lineStarts.add(start);
            lineEnds.add(lastFit);
            end = lastFit + 1;
            nextStart = end;
            lastFit = -1;
          }
          start = nextStart;
        }

        // n lines take n line heights plus n - 1 gaps, e.g. 3 lines of height 20 with spacing 4
        // give 68; contentWidth then becomes the widest line.
        contentHeight = (lineWidths.size() * font.getLineHeight() + (lineWidths.size() - 1) * font.getMetrics().spacing);

        contentWidth = 0.0F;
        for (int line = 0; line < lineWidths.size(); line++) {
          float lineWidth = lineWidths.get(line);
          if (lineWidth > contentWidth) {
            contentWidth = lineWidth;
          }
        }
      }
    }

    // Fixed axes are resized before alignment, so computeOffsets sees the final box.
    applyScale();

    computeOffsets();
    return 0;
  }

  public final int setHeight(float height)
  {
    // When wrapping, a height change re-runs the whole layout and then aligns again; with fixed
    // height only the size is set.
    if (fixedHeight) {
      super.setHeight(height);
    }
    else if (height != super.getHeight()) {
      super.setHeight(height);
      if (wordWrap) layoutLines();
      computeOffsets();
    }
    return 0;
  }

  /**
   * Alignment codes place the content by its slack in the box, half of it on centred axes and all
   * of it on far edges. 0 centres both axes. 1 and 2 centre y, with x at 0 or full slack. 3 and 4
   * centre x, with y at 0 or full slack. 6, 7 and 8 give x, y or both the full slack, and 5 leaves
   * both at zero. E.g. box 100, content 60: centred x is 20, far edge 40.
   */
  public int computeOffsets() {
    offsetX = 0.0F;
    offsetY = 0.0F;

    float boxWidth = getWidth() / getTextScaleX();
    float boxHeight = getHeight() / getTextScaleY();

    if (lineOffsets != null) lineOffsets.clear();

    if (alignment != 5) {
      if (alignment == 0) {
        offsetX = ((boxWidth - contentWidth) * 0.5F);
        offsetY = ((boxHeight - contentHeight) * 0.5F);
      }
      else if (alignment == 1) {
        offsetY = ((boxHeight - contentHeight) * 0.5F);
      }
      else if (alignment == 2) {
        offsetX = (boxWidth - contentWidth);
        offsetY = ((boxHeight - contentHeight) * 0.5F);
      }
      else if (alignment == 3) {
        offsetX = ((boxWidth - contentWidth) * 0.5F);
      }
      else if (alignment == 4) {
        offsetX = ((boxWidth - contentWidth) * 0.5F);
        offsetY = (boxHeight - contentHeight);
      }
      else if (alignment == 6) {
        offsetX = (boxWidth - contentWidth);
      }
      else if (alignment == 7) {
        offsetY = (boxHeight - contentHeight);
      }
      else if (alignment == 8) {
        offsetX = (boxWidth - contentWidth);
        offsetY = (boxHeight - contentHeight);
      }

      if ((lineWidths != null) && (!lineWidths.isEmpty()) && (lineWidths.size() > 0))
      {
        if ((alignment != 1) && (alignment != 7)) {
          if (lineOffsets == null) {
            lineOffsets = new FloatBuffer().self();
          }
          float factor = 1.0F;
          if ((alignment == 0) || (alignment == 3) || (alignment == 4)) {
            factor = 0.5F;
          }
          for (FloatEnumerator it = lineWidths.toArray(); it.hasNext(); ) {
            float lineOffset = (boxWidth - it.next()) * factor;
            lineOffsets.add(lineOffset);
          }
        }
      }
    }
    return 0;
  }

  public final int setAlignment(int align)
  {
    // Re-aligns only on a real change; the lines are not rebuilt.
    if (align != alignment) {
      alignment = align;
      computeOffsets();
    }
    return 0;
  }

  public final int setOutlineMode(int mode) {
    outlineMode = mode;
    // The refresh result is ignored, so no layout follows an outline change.
    refreshFont();
    return 0;
  }

  public final int setFontName(String name) {
    fontName = name;

    if (refreshFont()) {
      layoutLines();
    }
    return 0;
  }

  public final int setFontSize(float size) {
    fontSize = size;

    if (refreshFont()) layoutLines();

    return 0;
  }

  public final boolean isWordWrap() {
    return wordWrap;
  }

  public final int setWordWrap(boolean wrap) {
    if (wrap != wordWrap) {
      wordWrap = wrap;
      layoutLines();
    }

    return 0;
  }

  public final int setFixedHeight(boolean fixed) {
    if (fixed != fixedHeight) {
      fixedHeight = fixed;

      // The content size is applied only when there is text; the flag is kept either way.
      if ((fixedHeight) && (text.length() != 0)) applyScale();
    }
    return 0;
  }

  public final int setFixedWidth(boolean fixed) {
    if (fixed != fixedWidth) {
      fixedWidth = fixed;

      if ((fixedWidth) && (text.length() != 0)) applyScale();
    }
    return 0;
  }

  public String getText() {
    return text;
  }

  public int setText(String newText) {
    // Expand escape sequences (q, n, r, t) that follow the escape marker.
    if ((cacheEnabled) && (newText.indexOf(escapeMarker) != -1)) {
      int firstEscaped = 1;
      // firstEscaped is 1 when the first piece comes before any marker, so that piece is copied as
      // is.
      if (newText.startsWith(escapeMarker)) firstEscaped = 0;
      // E.g. with marker "~", "a~nb~qc" splits into "a", "nb" and "qc" and becomes a, a new line,
      // b, a quote, c; expansion runs only while cacheEnabled, so disableCache keeps text literal.
      String[] pieces = ArrayUtil.split(newText, escapeMarker);
      int count = ArrayUtil.length(pieces);
      newText = "";
      for (int k = 0; k < count; k++) {
        if (k < firstEscaped)
          newText = newText + pieces[k];
        else if (pieces[k].length() > 1) {
          if (pieces[k].startsWith("q")) { newText = newText + "\"" + ArrayUtil.substring(pieces[k], 1); }
          else if (pieces[k].startsWith("n")) { newText = newText + "\n" + ArrayUtil.substring(pieces[k], 1); }
          else if (pieces[k].startsWith("r")) { newText = newText + "\r" + ArrayUtil.substring(pieces[k], 1); }
          else if (pieces[k].startsWith("t")) { newText = newText + "\t" + ArrayUtil.substring(pieces[k], 1); }
          else newText = newText + escapeMarker + ArrayUtil.substring(pieces[k], 1); 
        }
        else {
          if (pieces[k].length() == 1) {
            if (pieces[k].startsWith("q")) { newText = newText + "\""; }
            else if (pieces[k].startsWith("n")) newText = newText + "\n";
            else if (pieces[k].startsWith("r")) newText = newText + "\r";
            else if (pieces[k].startsWith("t")) newText = newText + "\t";
            else newText = newText + escapeMarker; 
          }
          else newText = newText + escapeMarker;
        }
      }
    }

    // Layout runs only when the expanded text differs from the current text.
    if (newText.compareTo(text) != 0) {
      text = newText;
      layoutLines();
    }
    return 0;
  }

  /**
   * Colour, alignment, outline, font and wrapping are applied before the text, so the layout that
   * setText triggers uses the final settings; a zero width turns on fixed height and a zero height
   * turns on fixed width.
   */
  public final int setup(Entity parent, int id, float x, float y, float width, float height, String text, String font, float size, int color, int outline, int align, boolean wrap)
  {
    super.setupEntity(parent, id, x, y, width, height, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
    setLayer(color);
    setAlignment(align);
    setOutlineMode(outline);
    setFontName(font);
    setFontSize(size);
    setWordWrap(wrap);
    if (width == 0.0F) setFixedHeight(true);
    if (height == 0.0F) setFixedWidth(true);
    setText(text);
    return 0;
  }

  public final int setup(Entity parent, int id, UiNode node, String text, String font, float size, int color, int outline, int align, boolean wrap)
  {
    super.setupEntity(parent, id, node, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
    setLayer(color);
    setAlignment(align);
    setOutlineMode(outline);
    setFontName(font);
    setFontSize(size);
    setWordWrap(wrap);
    setText(text);
    return 0;
  }

  public static UiLabel create(Entity parent, int id, float x, float y, float width, float height, String text, String font, float size, int color, int outline, int align, boolean wrap)
  {
    UiLabel label = (UiLabel)ArrayUtil.cast(UiLabel.class, obtain());
    label.setup(parent, id, x, y, width, height, text, font, size, color, outline, align, wrap);
    return label;
  }

  public static UiLabel create(Entity parent, int id, UiNode node, String text, String font, float size, int color, int outline, int align, boolean wrap)
  {
    UiLabel label = (UiLabel)ArrayUtil.cast(UiLabel.class, obtain());
    label.setup(parent, id, node, text, font, size, color, outline, align, wrap);
    return label;
  }

  public final int refresh() {
    // A font change rebuilds the lines; otherwise only the fixed sizes are reapplied.
    if (refreshFont())
    {
      layoutLines();
    }
    else {
      applyScale();
    }

    return 0;
  }

  public final int attachTo(UiNode node, Entity parentEntity, RaceNode raceNode)
  {
    super.attachTo(node, parentEntity, raceNode);

    // Re-resolves the font, since the owner's scale feeds the wanted size.
    refresh();
    return 0;
  }

  public final int disableCache() {
    cacheEnabled = false;
    return 0;
  }

  public final BitmapFont getFont() {
    BitmapFont font = null;
    if (layout != null) font = layout.font;
    return font;
  }

  public final StringList getLines() {
    return lines;
  }

  public final IntList getLineStarts() {
    return lineStarts;
  }

  public final IntList getLineEnds() {
    return lineEnds;
  }

  public final float getExtraOffset() {
    return extraOffset;
  }

  public final int setExtraOffset(float offset) {
    extraOffset = offset;
    return 0;
  }

  public final float getOffsetX() {
    return offsetX;
  }

  public final int setTruncate(boolean shorten) {
    if (truncate != shorten)
    {
      truncate = shorten;
      layoutLines();
    }

    return 0;
  }

  /**
   * Restores the defaults for reuse; the line lists are cleared rather than dropped, so the next
   * use refills them.
   */
  public int reset() {
    fontName = "";
    fontSize = 0.0F;
    layout = null;
    alignment = 0;
    outlineMode = 0;
    fixedWidth = false;
    fixedHeight = false;
    wordWrap = false;
    truncate = false;
    text = "";

    contentWidth = 0.0F;
    contentHeight = 0.0F;

    if (lines != null) {
      lines.clear();
    }

    if (lineWidths != null) {
      lineWidths.clear();
    }

    if (lineOffsets != null) {
      lineOffsets.clear();
    }

    if (lineStarts != null) {
      lineStarts.clear();
    }

    if (lineEnds != null) {
      lineEnds.clear();
    }

    offsetX = 0.0F;
    offsetY = 0.0F;

    extraOffset = 0.0F;

    autoScale = true;
    wrapWidth = 0.0F;
    tint = 16777216;
    cacheEnabled = true;

    return 0;
  }

  public int setAlpha(float alpha) {
    super.setAlpha(alpha);

    return 0;
  }

  public final int applyTint() {
    int color = 0;
    // A tint override wins; otherwise outline modes 4 and 5 use 16777215, mode 0 uses the default
    // colour and every other mode uses 0, multiplied into the entity's colour components.
    if (tint < 16777216) color = tint; else
      switch (outlineMode) {
      case 4:
      case 5:
        color = 16777215;
        break;
      case 0:
        color = super.getDefaultColor(); break;
      case 1:
      case 2:
      case 3:
      case 6:
      default:
        color = 0;
      }
    getRenderable().setColor(ColorUtils.multiplyColor(getColorComponents(), ColorUtils.toRgbArray(color)));
    return 0;
  }

  /**
   * Lines advance by line height plus spacing, and per-line offsets replace offsetX when present.
   * With no lines, the whole text is drawn once at offsetX and offsetY. Everything is shifted by
   * dx plus extraOffset, and by dy.
   */
  public final int drawLines(FontFace face, float dx, float dy) {
    if ((face != null) && (face.font != null))
    {
      BitmapFont font = face.font;
      float left = dx + extraOffset;
      if ((lines != null) && (lines.size() > 0)) {
        int count = lines.size();
        float lineY = offsetY + dy;

        float lineHeight = font.getLineHeight();
        float lineStep = lineHeight + font.getMetrics().spacing;
        if ((lineOffsets != null) && (!lineOffsets.isEmpty()))
        {
          for (int j = 0; j < count; j++) {
            font.drawText(lines.get(j), left + lineOffsets.get(j), lineY);
            lineY += lineStep;
          }
        }
        else {
          float lineX = left + offsetX;
          for (int k = 0; k < count; k++) {
            font.drawText(lines.get(k), lineX, lineY);
            lineY += lineStep;
          }
        }
      } else {
        font.drawText(text, offsetX + left, offsetY + dy);
      }
    }
    return 0;
  }

  public int draw() {
    if (text.length() != 0) {
      boolean recolor = tint != 16777216;

      float[] savedColor = ArrayUtil.defaultColor;
      int i;
      // Any outline forces the recolour step, so the main text is drawn in the default colour
      // multiplied by the entity's colour, and the saved graphics colour is restored after.
      if (outlineMode != 0) {
        recolor = true;

        // Outline and shadow passes drawn at offsets before the main text.
        KeyframeRegistry.setDebug(true);
        // Modes 4 and 5 offset only y, by 1 and then also 2; modes 1 to 3 shift both axes by that
        // amount, and 10 to 12 do the same with negative x.
        if (outlineMode == 4) {
          drawLines(layout, 0.0F, 1.0F);
        } else if (outlineMode == 5) {
          drawLines(layout, 0.0F, 1.0F);
          drawLines(layout, 0.0F, 2.0F);
        } else if (outlineMode == 1) {
          drawLines(layout, 1.0F, 1.0F);
        } else if (outlineMode == 2) {
          drawLines(layout, 2.0F, 2.0F);
        } else if (outlineMode == 3) {
          drawLines(layout, 3.0F, 3.0F);
        } else if (outlineMode == 10) {
          drawLines(layout, -1.0F, 1.0F);
        } else if (outlineMode == 11) {
          drawLines(layout, -2.0F, 2.0F);
        } else if (outlineMode == 12) {
          drawLines(layout, -3.0F, 3.0F);
        } else {
          // Modes 6 to 9 and other codes draw a ring of 8 passes 45 degrees apart, at radius 2 for
          // mode 7, 3 for mode 8 and 1 otherwise, and mode 9 adds a pass at 2, 2 first. Offsets
          // are cut to int, so at radius 1 the diagonals land on 0, 0, and at radius 2 on 1, 1.
          if (outlineMode == 9) drawLines(layout, 2.0F, 2.0F);

          float radius = 1.0F;
          if (outlineMode == 7) radius = 2.0F; else if (outlineMode == 8) radius = 3.0F;

          for (i = 0; i < 8; i++) {
            float step = 360.0F / 8;
            drawLines(layout, (int)((float)Math.cos(i * step * ArrayUtil.degToRad) * radius), (int)((float)Math.sin(i * step * ArrayUtil.degToRad) * radius));
          }
        }

        KeyframeRegistry.setDebug(false);
      }

      if (recolor) {
        savedColor = GraphicsState.getColor();

        float[] textColor = ColorUtils.multiplyColor(getColorComponents(), ColorUtils.toRgbArray(super.getDefaultColor()));

        GraphicsState.setColor(textColor[0], textColor[1], textColor[2]);
      }

      drawLines(layout, 0.0F, 0.0F);

      if (recolor) {
        GraphicsState.setColor(savedColor[0], savedColor[1], savedColor[2]);
      }
    }
    return 0;
  }

  public final int loadAttributes(UiNode node, float dt)
  {
    super.loadAttributes(node, dt);

    // A positive percent attribute 10 sets the font size; the refresh after it lays out again only
    // if the font changed.
    float size = node.getPercent(10, 0.0F);
    if (size > 0.0F) setFontSize(size);

    if (refreshFont()) { layoutLines();
    }
    return 0;
  }

  public final float getContentOffsetY() {
    return offsetY;
  }

  public final int setTint(int color) {
    // Only stored; it takes effect at the next applyTint.
    tint = color;
    return 0;
  }

  /** With auto-fit the font follows the display scale when the label has no container. */
  public final int setAutoFit(boolean autoFit) {
    // The refresh re-resolves the font, which matters only when the label has no owner.
    autoScale = autoFit;
    refresh();
    return 0;
  }

  /**
   * The statics the labels read, set by the program's start: the escape marker is the runtime's
   * string escape, so "~n" in a text is a new line.
   */
  public static int initStatics() {
    escapeMarker = "~";
    return 0;
  }
}

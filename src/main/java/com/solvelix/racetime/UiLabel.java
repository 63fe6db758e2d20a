package com.solvelix.racetime;

/**
 * Text entity drawn with a bitmap font chosen by name and size. It supports word wrap,
 * abbreviation to fit a width, nine alignment codes and outline or shadow passes. Lines, widths
 * and offsets are kept in font units and scaled by the text scale.
 */
class UiLabel extends Entity {
  Keyframe2 layout = null;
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
  StringList lines = null;
  FloatBuffer lineWidths = null;
  IntList lineStarts = null;
  IntList lineEnds = null;
  String text = "";
  boolean truncate = false;
  boolean fixedWidth = false;
  FloatBuffer lineOffsets = null;
  /**
   * Besides spaces, these two characters end a wrapped line after the text before them.
   */
  static int wordBreakChar1;
  static int wordBreakChar2;
  int outlineMode = 0;
  static String escapeMarker;
  boolean cacheEnabled = true;
  float extraOffset = 0.0F;
  /**
   * 16777216 is one past the largest 24-bit colour and means "no tint"; applyTint uses any smaller
   * value as the colour.
   */
  int tint = 16777216;

  public final UiLabel setType(int paramInt)
  {
    setKind(paramInt);
    return this;
  }

  /**
   * Reuses a label from pool 6 when one is free; otherwise builds one of type 6. The result is an
   * Object, so callers cast it.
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

  /**
   * Returns true when the font or the text scale changed, which tells callers they must lay the
   * text out again.
   */
  public final boolean refreshFont()
  {
    boolean bool = false;
    Keyframe2 localKeyframe2 = layout;
    float f1 = 0.0F;
    float f2 = 0.0F;

    f1 = getTextScaleX();

    // Wanted pixel size is fontSize times the smaller container scale, or times the display scale
    // when there is no container and autoScale is on. Example: size 20 in a container scaled 2 by
    // 1.5 gives 30.
    f2 = (getOwner() != null ? getOwner().getScaleY() <= getOwner().getScaleX() ? getOwner().getScaleY() : getOwner().getScaleX() : autoScale ? Listeners.getDisplayScale() : 1.0F) * fontSize;

    // An empty font name or a zero size clears the font, so layoutLines measures nothing and draw
    // shows nothing.
    if ((fontName.length() == 0) || (fontSize == 0.0F))
    {
      layout = null;
      setTextScaleX(1.0F);
    }
    else
    {
      // layout.time is used as the size of the font actually found, and the text is scaled to make
      // up the difference. Example: wanted 30, found 24 gives a scale of 1.25.
      layout = KeyframeRegistry.findKeyframe(fontName, f2);
      // A zero size is checked here so the division below never divides by zero.
      if ((layout == null) || (layout.time == f2) || (layout.time == 0.0F))
        setTextScaleX(1.0F);
      else {
        setTextScaleX(f2 / layout.time);
      }
      setTextScaleY(getTextScaleX());
    }

    if ((layout != localKeyframe2) || (getTextScaleX() != f1))
    {
      bool = true;
    }
    return bool;
  }

  public Entity setLayer(int paramInt)
  {
    super.setDefaultColor(paramInt);
    refreshFont();
    return this;
  }

  public final float getWidth()
  {
    return super.getWidth();
  }

  /**
   * Adds the string as a line only if it fits; a limit of 0 or less means no limit. The width is
   * cut to a whole number.
   */
  public final boolean fitText(String paramString, BitmapFont paramBitmapFont, int paramInt)
  {
    boolean bool = false;
    int j = (int) paramBitmapFont.measureWidth(paramString);
    if ((paramInt <= 0) || (j <= paramInt)) {
      lines.add(paramString);
      lineWidths.add(j);
      bool = true;
    }

    return bool;
  }

  /**
   * Shortens a name-like text until it fits the limit and stops at the first form that fits. "Ann
   * Beth Cole" becomes "Ann B. Cole", then "Ann Cole", then "Ann C.", then "Ann", then "Ann" cut
   * short with dots. Only lines and lineWidths are filled, not lineStarts or lineEnds.
   */
  public final int layoutText(BitmapFont paramBitmapFont, int paramInt)
  {
    String[] arrayOfString1 = ArrayUtil.split(text, " ");
    if ((text.compareTo("") != 0) && (ArrayUtil.length(arrayOfString1) != 0)) {
      if (lines == null)
      {
        lines = new StringList().self();
      }

      if (lineWidths == null)
      {
        lineWidths = new FloatBuffer().self();
      }

      if (ArrayUtil.length(arrayOfString1) == 3) {
        arrayOfString1[1] = (ArrayUtil.substring(arrayOfString1[1], 0, 1) + ".");
        if (fitText(arrayOfString1[0] + " " + arrayOfString1[1] + " " + arrayOfString1[2], paramBitmapFont, paramInt)) {
          return 0;
        }
      }

      if (ArrayUtil.length(arrayOfString1) > 2) {
        // Keeps the first and last words. The array keeps its length, so the next step abbreviates
        // the last word, not the original second one.
        arrayOfString1[1] = arrayOfString1[(ArrayUtil.length(arrayOfString1) - 1)];
        String[] arrayOfString2 = ArrayUtil.resize(arrayOfString1, 2);
        if (fitText(arrayOfString2[0] + " " + arrayOfString2[1], paramBitmapFont, paramInt)) {
          return 0;
        }
      }

      if (ArrayUtil.length(arrayOfString1) > 1) {
        arrayOfString1[1] = (ArrayUtil.substring(arrayOfString1[1], 0, 1) + ".");
        if (fitText(arrayOfString1[0] + " " + arrayOfString1[1], paramBitmapFont, paramInt)) {
          return 0;
        }
      }

      if ((ArrayUtil.length(arrayOfString1) < 1) || (!fitText(arrayOfString1[0], paramBitmapFont, paramInt)))
      {
        String str;
        // Cuts the first word shorter one character at a time. The dots shrink to "..", then "."
        // as the kept part gets to 2 or 1 characters.
        for (int i = arrayOfString1[0].length() - 2; i > 0; i--) {
          str = "...";

          if (i == 2) str = "..";

          if (i == 1) str = ".";

          if (fitText(ArrayUtil.substring(arrayOfString1[0], 0, i) + str, paramBitmapFont, paramInt)) {
            return 0;
          }
        }

        // Passing a limit of 0 forces the first letter in, so at least one line always exists.
        fitText(ArrayUtil.substring(arrayOfString1[0], 0, 1), paramBitmapFont, 0);
      }
    }
    return 0;
  }

  public final float getHeight()
  {
    return super.getHeight();
  }

  /**
   * With fixedWidth set, applyScale calls this and layoutLines recomputes offsets right after it.
   */
  public final int setWidth(float paramFloat)
  {
    if (fixedWidth) {
      super.setWidth(paramFloat);
    }
    else if (paramFloat != super.getHeight()) {
      super.setWidth(paramFloat);
      computeOffsets();
    }
    return 0;
  }

  /**
   * Returns true when either axis is fixed, meaning the entity size is taken from the measured
   * content times the text scale.
   */
  public boolean applyScale()
  {
    boolean bool = false;

    if ((fixedWidth) || (fixedHeight)) {
      bool = true;
      if (fixedWidth) setWidth(contentHeight * getTextScaleX());
      if (fixedHeight) setHeight(contentWidth * getTextScaleY());
    }
    return bool;
  }

  public int layoutLines() {
    float f1 = contentHeight;
    float f2 = contentWidth;
    // Available width in font units. Example: width 200 at scale 2 gives 100.
    int i = (int) (getWidth() / getTextScaleX());

    if ((fixedHeight) && (wrapWidth > 0.0F))
      i = (int) (wrapWidth / getTextScaleX());

    // Clearing first matters because drawLines draws the whole text on one line whenever lines is
    // empty.
    contentWidth = 0.0F;
    contentHeight = 0.0F;

    if (lines != null) {
      lines.clear();
    }

    if (lineWidths != null) lineWidths.clear();
    if (lineStarts != null) lineStarts.clear();
    if (lineEnds != null) lineEnds.clear();
    BitmapFont localBitmapFont;

    if (layout != null) localBitmapFont = layout.font; else
      localBitmapFont = null;

    if (localBitmapFont != null) {
      // Even empty text counts as one line high.
      contentHeight = localBitmapFont.getLineHeight();
    }

    if ((text.length() != 0) && (localBitmapFont != null)) {
      contentWidth = localBitmapFont.measureWidth(text);

      // Truncation overrides word wrap. Text that already fits leaves lines empty and is drawn
      // whole.
      if (truncate) {
        if ((int) localBitmapFont.measureWidth(text) > i) {
          layoutText(localBitmapFont, i);
        }
      }
      else if ((wordWrap) && ((!fixedHeight) || (!(wrapWidth <= 0.0F)) || (!(i <= 0.0F)))) {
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
        int j = text.length();
        // n is where the current line starts, m scans ahead, and k is the end of the last word
        // that fit, or -1 if none has.
        int k = -1;
        int m = 0;
        int n = 0;
        while (n < j) {
          boolean bool1 = false;
          if (m < j) {
            // A break character forces the line to end here even if more would fit.
            bool1 = (text.charAt(m) == wordBreakChar1) || (text.charAt(m) == wordBreakChar2);
          }

          if ((!bool1) && (m != j) && (text.charAt(m) != ' ')) {
            m++;
            continue;
          }

          // An empty segment, such as a leading or doubled space, is skipped.
          if (m == n)
          {
            m = n + 1;
            n = m;
            continue;
          }

          String str1 = ArrayUtil.substring(text, n, m);
          int i1 = (int) localBitmapFont.measureWidth(str1);
          int i2;
          // The segment fits. The last word emits the final line; otherwise k remembers this end
          // and scanning continues past the space.
          if ((!bool1) && (i1 <= i)) {
            if (m == j) {
              String str2 = ArrayUtil.substring(text, n, m);
              lines.add(str2);
              lineWidths.add(localBitmapFont.measureWidth(str2));
              lineStarts.add(n);
              lineEnds.add(m);
              break;
            }
            i2 = n;
            k = m;
            m++;
          }
          else if ((bool1) && (i1 <= i)) {
            lines.add(str1);
            lineWidths.add((float) i1);
            lineStarts.add(n);
            lineEnds.add(m);
            i2 = m;
            m++;
          }
          else if (k == -1) {
            while (true) {
              int i3 = m - 1;
              if (i3 <= n) {
                str1 = ArrayUtil.substring(text, n, n + 1);

                lines.add(str1);
                lineWidths.add(localBitmapFont.measureWidth(str1));

                lineStarts.add(n);
                lineEnds.add(n + 1);
                m = n + 1;
                i2 = m;
                break;
              }
              str1 = ArrayUtil.substring(text, n, i3);
              float f3 = localBitmapFont.measureWidth(str1);
              if (f3 <= i) {
                lines.add(str1);
                lineWidths.add(f3);

                lineStarts.add(n);
                lineEnds.add(i3);
                m = i3;
                i2 = i3;
                break;
              }
              m = i3;
            }
          } else {
            str1 = ArrayUtil.substring(text, n, k);
            lines.add(str1);
            lineWidths.add(localBitmapFont.measureWidth(str1));
            lineStarts.add(n);
            lineEnds.add(k);
            m = k + 1;
            i2 = m;
            k = -1;
          }
          n = i2;
        }

        // Lines times line height plus spacing between them. Example: 3 lines of 20 with spacing 4
        // gives 68.
        contentHeight = (lineWidths.size() * localBitmapFont.getLineHeight() + (lineWidths.size() - 1) * localBitmapFont.getMetrics().spacing);

        contentWidth = 0.0F;
        for (int i3 = 0; i3 < lineWidths.size(); i3++) {
          float f4 = lineWidths.get(i3);
          if (f4 > contentWidth) {
            contentWidth = f4;
          }
        }
      }
    }

    // Must come before computeOffsets, because offsets depend on the final size.
    applyScale();

    computeOffsets();
    return 0;
  }

  public final int setHeight(float paramFloat)
  {
    if (fixedHeight) {
      super.setHeight(paramFloat);
    }
    else if (paramFloat != super.getWidth()) {
      super.setHeight(paramFloat);
      // A height change only re-wraps when wordWrap is on.
      if (wordWrap) layoutLines();
      computeOffsets();
    }
    return 0;
  }

  /**
   * Computes offsets within the box, in font units. Alignment 0 centres both axes. 1 and 2 centre
   * y with x at start and end. 3 and 4 centre x with y at start and end. 6, 7 and 8 put x, y, or
   * both at the end. 5 and any other code leave both at 0.
   */
  public int computeOffsets() {
    float f1 = 0.0F;
    offsetX = f1;
    offsetY = f1;

    float f2 = getWidth() / getTextScaleX();
    float f3 = getHeight() / getTextScaleY();

    // When no per-line offsets are rebuilt, drawLines uses offsetX for every line.
    if (lineOffsets != null) lineOffsets.clear();

    if (alignment != 5) {
      if (alignment == 0) {
        offsetX = ((f2 - contentWidth) * 0.5F);
        offsetY = ((f3 - contentHeight) * 0.5F);
      }
      else if (alignment == 1) {
        offsetY = ((f3 - contentHeight) * 0.5F);
      }
      else if (alignment == 2) {
        offsetX = (f2 - contentWidth);
        offsetY = ((f3 - contentHeight) * 0.5F);
      }
      else if (alignment == 3) {
        offsetX = ((f2 - contentWidth) * 0.5F);
      }
      else if (alignment == 4) {
        offsetX = ((f2 - contentWidth) * 0.5F);
        offsetY = (f3 - contentHeight);
      }
      else if (alignment == 6) {
        offsetX = (f2 - contentWidth);
      }
      else if (alignment == 7) {
        offsetY = (f3 - contentHeight);
      }
      else if (alignment == 8) {
        offsetX = (f2 - contentWidth);
        offsetY = (f3 - contentHeight);
      }

      if ((lineWidths != null) && (!lineWidths.isEmpty()) && (lineWidths.size() > 0))
      {
        if ((alignment != 1) && (alignment != 7)) {
          if (lineOffsets == null) {
            lineOffsets = new FloatBuffer().self();
          }
          float f4 = 1.0F;
          if ((alignment == 0) || (alignment == 3) || (alignment == 4)) {
            f4 = 0.5F;
          }
          for (FloatEnumerator localFloatIterator = lineWidths.toArray(); localFloatIterator.hasNext(); ) {
            float f5 = (f2 - localFloatIterator.next()) * f4;
            lineOffsets.add(f5);
          }
        }
      }
    }
    return 0;
  }

  public final int setAlignment(int paramInt)
  {
    if (paramInt != alignment) {
      alignment = paramInt;
      computeOffsets();
    }
    return 0;
  }

  public final int setOutlineMode(int paramInt) {
    outlineMode = paramInt;
    // Only the font is refreshed; the text is not laid out again.
    refreshFont();
    return 0;
  }

  public final int setFontName(String paramString) {
    fontName = paramString;

    if (refreshFont()) {
      layoutLines();
    }
    return 0;
  }

  public final int setFontSize(float paramFloat) {
    fontSize = paramFloat;

    if (refreshFont()) layoutLines();

    return 0;
  }

  public final boolean isWordWrap() {
    return wordWrap;
  }

  public final int setWordWrap(boolean paramBoolean) {
    if (paramBoolean != wordWrap) {
      wordWrap = paramBoolean;
      layoutLines();
    }

    return 0;
  }

  public final int setFixedHeight(boolean paramBoolean) {
    if (paramBoolean != fixedHeight) {
      fixedHeight = paramBoolean;

      if ((fixedHeight) && (text.length() != 0)) applyScale();
    }
    return 0;
  }

  public final int setFixedWidth(boolean paramBoolean) {
    if (paramBoolean != fixedWidth) {
      fixedWidth = paramBoolean;

      if ((fixedWidth) && (text.length() != 0)) applyScale();
    }
    return 0;
  }

  public String getText() {
    return text;
  }

  /**
   * When cacheEnabled is on, a q, n, r or t right after the escape marker becomes a quote,
   * newline, carriage return or tab. Example: with M as the marker, "AMnB" becomes "A", newline,
   * "B". A piece with nothing after the marker gives the marker itself.
   */
  public int setText(String paramString) {
    // Expand escape sequences (q, n, r, t) that follow the escape marker.
    if ((cacheEnabled) && (paramString.indexOf(escapeMarker) != -1)) {
      int i = 1;
      // i is 1 when the first piece comes before any marker, so that piece is copied as is.
      if (paramString.startsWith(escapeMarker)) i = 0;
      String[] arrayOfString = ArrayUtil.split(paramString, escapeMarker);
      int j = ArrayUtil.length(arrayOfString);
      paramString = "";
      for (int k = 0; k < j; k++) {
        if (k < i)
          paramString = paramString + arrayOfString[k];
        else if (arrayOfString[k].length() > 1) {
          if (arrayOfString[k].startsWith("q")) { paramString = paramString + "\"" + ArrayUtil.substring(arrayOfString[k], 1); }
          else if (arrayOfString[k].startsWith("n")) { paramString = paramString + "\n" + ArrayUtil.substring(arrayOfString[k], 1); }
          else if (arrayOfString[k].startsWith("r")) { paramString = paramString + "\r" + ArrayUtil.substring(arrayOfString[k], 1); }
          else if (arrayOfString[k].startsWith("t")) { paramString = paramString + "\t" + ArrayUtil.substring(arrayOfString[k], 1); }
          else paramString = paramString + escapeMarker + ArrayUtil.substring(arrayOfString[k], 1); 
        }
        else {
          if (arrayOfString[k].length() == 1) {
            if (arrayOfString[k].startsWith("q")) { paramString = paramString + "\""; }
            else if (arrayOfString[k].startsWith("n")) paramString = paramString + "\n";
            else if (arrayOfString[k].startsWith("r")) paramString = paramString + "\r";
            else if (arrayOfString[k].startsWith("t")) paramString = paramString + "\t";
            else paramString = paramString + escapeMarker; 
          }
          else paramString = paramString + escapeMarker;
        }
      }
    }

    // Compares after expansion, so setting the same text again does not trigger a new layout.
    if (paramString.compareTo(text) != 0) {
      text = paramString;
      layoutLines();
    }
    return 0;
  }

  /**
   * Flags and font are set before the text, so the single layout run by setText sees all of them.
   * A zero third size makes the height fixed; a zero fourth size makes the width fixed.
   */
  public final int setup(Entity paramEntity, int paramInt1, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, String paramString1, String paramString2, float paramFloat5, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    super.setupEntity(paramEntity, paramInt1, paramFloat1, paramFloat2, paramFloat3, paramFloat4, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
    setLayer(paramInt2);
    setAlignment(paramInt4);
    setOutlineMode(paramInt3);
    setFontName(paramString2);
    setFontSize(paramFloat5);
    setWordWrap(paramBoolean);
    if (paramFloat3 == 0.0F) setFixedHeight(true);
    if (paramFloat4 == 0.0F) setFixedWidth(true);
    setText(paramString1);
    return 0;
  }

  public final int setup(Entity paramEntity, int paramInt1, UiNode paramUiNode, String paramString1, String paramString2, float paramFloat, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    super.setupEntity(paramEntity, paramInt1, paramUiNode, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0, 1.0F, 16777215);
    setLayer(paramInt2);
    setAlignment(paramInt4);
    setOutlineMode(paramInt3);
    setFontName(paramString2);
    setFontSize(paramFloat);
    setWordWrap(paramBoolean);
    setText(paramString1);
    return 0;
  }

  public static UiLabel create(Entity paramEntity, int paramInt1, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, String paramString1, String paramString2, float paramFloat5, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    UiLabel localUiLabel = (UiLabel)ArrayUtil.cast(UiLabel.class, obtain());
    localUiLabel.setup(paramEntity, paramInt1, paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramString1, paramString2, paramFloat5, paramInt2, paramInt3, paramInt4, paramBoolean);
    return localUiLabel;
  }

  public static UiLabel create(Entity paramEntity, int paramInt1, UiNode paramUiNode, String paramString1, String paramString2, float paramFloat, int paramInt2, int paramInt3, int paramInt4, boolean paramBoolean)
  {
    UiLabel localUiLabel = (UiLabel)ArrayUtil.cast(UiLabel.class, obtain());
    localUiLabel.setup(paramEntity, paramInt1, paramUiNode, paramString1, paramString2, paramFloat, paramInt2, paramInt3, paramInt4, paramBoolean);
    return localUiLabel;
  }

  /**
   * A full layout runs only when the font changed; otherwise only the content size is applied
   * again.
   */
  public final int refresh() {
    if (refreshFont())
    {
      layoutLines();
    }
    else {
      applyScale();
    }

    return 0;
  }

  public final int attachTo(UiNode paramUiNode, Entity paramEntity, RaceNode paramRaceNode)
  {
    super.attachTo(paramUiNode, paramEntity, paramRaceNode);

    // Font size depends on the container's scale, so it is refreshed after attaching.
    refresh();
    return 0;
  }

  public final int disableCache() {
    cacheEnabled = false;
    return 0;
  }

  public final BitmapFont getFont() {
    BitmapFont localBitmapFont = null;
    if (layout != null) localBitmapFont = layout.font;
    return localBitmapFont;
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

  public final int setExtraOffset(float paramFloat) {
    extraOffset = paramFloat;
    return 0;
  }

  public final float getOffsetX() {
    return offsetX;
  }

  public final int setTruncate(boolean paramBoolean) {
    if (truncate != paramBoolean)
    {
      truncate = paramBoolean;
      layoutLines();
    }

    return 0;
  }

  /**
   * Returns the label to its defaults so it can be pooled again. The lists are cleared and kept
   * for reuse.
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

  public int setAlpha(float paramFloat) {
    super.setAlpha(paramFloat);

    return 0;
  }

  /**
   * A set tint wins. Otherwise outline modes 4 and 5 use white, mode 0 uses the default colour and
   * the rest use black, each multiplied by the entity colour.
   */
  public final int applyTint() {
    int paramInt = 0;
    if (tint < 16777216) paramInt = tint; else
      switch (outlineMode) {
      case 4:
      case 5:
        paramInt = 16777215;
        break;
      case 0:
        paramInt = super.getDefaultColor(); break;
      case 1:
      case 2:
      case 3:
      case 6:
      default:
        paramInt = 0;
      }
    getRenderable().setColor(ColorUtils.multiplyColor(getColorComponents(), ColorUtils.toRgbArray(paramInt)));
    return 0;
  }

  /**
   * Draws nothing without a font. Each line drops by line height plus spacing, and extraOffset
   * shifts every pass sideways.
   */
  public final int drawLines(Keyframe2 paramKeyframe2, float paramFloat1, float paramFloat2) {
    if ((paramKeyframe2 != null) && (paramKeyframe2.font != null))
    {
      BitmapFont localBitmapFont = paramKeyframe2.font;
      float f1 = paramFloat1 + extraOffset;
      float f3;
      if ((lines != null) && (lines.size() > 0)) {
        int i = lines.size();
        float f2 = offsetY + paramFloat2;

        f3 = localBitmapFont.getLineHeight();
        float f4 = f3 + localBitmapFont.getMetrics().spacing;
        if ((lineOffsets != null) && (!lineOffsets.isEmpty()))
        {
          for (int j = 0; j < i; j++) {
            localBitmapFont.drawText(lines.get(j), f1 + lineOffsets.get(j), f2);
            f2 += f4;
          }
        }
        else {
          f3 = f1 + offsetX;
          for (int k = 0; k < i; k++) {
            localBitmapFont.drawText(lines.get(k), f3, f2);
            f2 += f4;
          }
        }
      } else {
        localBitmapFont.drawText(text, offsetX + f1, offsetY + paramFloat2);
      }
    }
    return 0;
  }

  /**
   * Outline passes draw first so the main text lands on top. Whenever a tint or outline is active,
   * the GL colour is set for the main pass and restored afterwards.
   */
  public int draw() {
    if (text.length() != 0) {
      Keyframe2 localKeyframe2 = layout;

      boolean bool = tint != 16777216;

      float[] arrayOfFloat = ArrayUtil.defaultColor;
      int i;
      if (outlineMode != 0) {
        bool = true;

        // Outline and shadow passes drawn at offsets before the main text.
        KeyframeRegistry.setDebug(true);
        // 4 and 5 are downward shadows one or two deep; 1 to 3 are diagonal and 10 to 12 are
        // mirrored diagonal shadows.
        if (outlineMode == 4) {
          drawLines(localKeyframe2, 0.0F, 1.0F);
        } else if (outlineMode == 5) {
          drawLines(localKeyframe2, 0.0F, 1.0F);
          drawLines(localKeyframe2, 0.0F, 2.0F);
        } else if (outlineMode == 1) {
          drawLines(localKeyframe2, 1.0F, 1.0F);
        } else if (outlineMode == 2) {
          drawLines(localKeyframe2, 2.0F, 2.0F);
        } else if (outlineMode == 3) {
          drawLines(localKeyframe2, 3.0F, 3.0F);
        } else if (outlineMode == 10) {
          drawLines(localKeyframe2, -1.0F, 1.0F);
        } else if (outlineMode == 11) {
          drawLines(localKeyframe2, -2.0F, 2.0F);
        } else if (outlineMode == 12) {
          drawLines(localKeyframe2, -3.0F, 3.0F);
        } else {
          if (outlineMode == 9) drawLines(localKeyframe2, 2.0F, 2.0F);

          float f2 = 1.0F;
          if (outlineMode == 7) f2 = 2.0F; else if (outlineMode == 8) f2 = 3.0F;

          // Eight copies at 45 degree steps around the text. Offsets are cut to whole numbers, so
          // at radius 2 a diagonal offset of 1.41 becomes 1.
          for (i = 0; i < 8; i++) {
            float f3 = 360.0F / 8;
            drawLines(localKeyframe2, (int)((float)Math.cos(i * f3 * ArrayUtil.degToRad) * f2), (int)((float)Math.sin(i * f3 * ArrayUtil.degToRad) * f2));
          }
        }

        KeyframeRegistry.setDebug(false);
      }

      if (bool) {
        arrayOfFloat = GraphicsState.getColor();

        float[] arrayOfFloat2 = ColorUtils.multiplyColor(getColorComponents(), ColorUtils.toRgbArray(super.getDefaultColor()));

        GraphicsState.setColor(arrayOfFloat2[0], arrayOfFloat2[1], arrayOfFloat2[2]);
      }

      drawLines(layout, 0.0F, 0.0F);

      if (bool) {
        GraphicsState.setColor(arrayOfFloat[0], arrayOfFloat[1], arrayOfFloat[2]);
      }
    }
    return 0;
  }

  public final int loadAttributes(UiNode paramUiNode, float paramFloat)
  {
    super.loadAttributes(paramUiNode, paramFloat);

    float f = paramUiNode.getPercent(10, 0.0F);
    // A size of 0 or less keeps the current font size.
    if (f > 0.0F) setFontSize(f);

    if (refreshFont()) { layoutLines();
    }
    return 0;
  }

  public final float getContentOffsetY() {
    return offsetY;
  }

  public final int setTint(int paramInt) {
    tint = paramInt;
    return 0;
  }

  /** With auto-fit the font follows the display scale when the label has no container. */
  public final int setAutoFit(boolean paramBoolean) {
    autoScale = paramBoolean;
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

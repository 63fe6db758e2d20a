/*
 * Holds the text, size, alignment, maximum width and SoundTask font used to lay out text. The
 * setters fill every field at once and return this for chaining.
 */
package com.solvelix.racetime;

class TextConfig {
  float size;
  SoundTask font;
  String text;
  int align;
  int maxWidth;

  public final TextConfig setAll(String text, float size, int align, int maxWidth, SoundTask font) {
    this.text = text;
    this.size = size;
    this.maxWidth = maxWidth;
    this.align = align;
    this.font = font;
    return (this);
  }

  /**
   * The width is truncated toward zero, so 120.9 is stored as 120.
   */
  public final TextConfig setAllWithFloatWidth(String text, float size, int align, float maxWidth, SoundTask font) {
    this.setAll(text, size, align, (int) maxWidth, font);
    return (this);
  }

  public TextConfig() {
    this.size = 0.0f;
    this.font = null;
    this.text = "";
    this.align = 0;
    this.maxWidth = 0;
  }

}

package com.solvelix.racetime;

class ColorUtils {
  /* Retrieves the red component of an RGB color. */
  public static float getRed(int argb) {
    // Channels come out in the range 0 to 255, not 0 to 1. The top byte (alpha) is ignored.
    return ((argb >> 16) & 0xff);
  }

  /* Retrieves the green component of an RGB color. */
  public static float getGreen(int argb) {
    return ((argb >> 8) & 0xff);
  }

  /* Retrieves the blue component of an RGB color. */
  public static float getBlue(int argb) {
    return ((argb) & 0xff);
  }

  /* Converts an RGB color to a float array of (R,G,B) */
  public static float[] toRgbArray(final int argb) {
    return (new float[] { getRed(argb), getGreen(argb), getBlue(argb) });
  }

  /**
   * The array is reused only when its length is exactly 3. Otherwise a new one is returned, so
   * callers must keep the return value.
   */
  public static float[] setRgb(float[] rgb, int argb) {
    if (ArrayUtil.length(rgb) == 3) {
      rgb[0] = getRed(argb);
      rgb[1] = getGreen(argb);
      rgb[2] = getBlue(argb);
    } else {
      rgb = new float[] { getRed(argb), getGreen(argb), getBlue(argb) };
    }
    return (rgb);
  }

  /* Packs float 'r,g,b' into an RGB color (0xrrggbb). */
  public static int packRgb(float r, float g, float b) {
    // Neither clamps nor rounds. Fractions truncate, and a value above 255 spills into the next
    // channel.
    return (((int) r << 16) | ((int) g << 8) | ((int) b));
  }

  /* Multiplies two RGB colors. */
  public static float[] multiplyColor(final float[] a, final float[] b) {
    // Inputs use the 0-255 scale. For example, 255 * 128 / 255 = 128.
    return (new float[] { a[0] * b[0] / 255.0f, a[1] * b[1] / 255.0f, a[2] * b[2] / 255.0f });
  }

  /* Linearly interpolates two RGB colours. */
  public static float[] lerpColor(final float[] a, final float[] b, float t) {
    // t is clamped so the result never leaves the span between a and b.
    if (t < 0.0f) t = 0.0f;
    if (t > 1.0f) t = 1.0f;
    float dr = b[0] - a[0];
    float dg = b[1] - a[1];
    float db = b[2] - a[2];
    return (new float[] { a[0] + t * dr, a[1] + t * dg, a[2] + t * db });
  }

}

package com.solvelix.racetime;

import android.graphics.Paint;

/**
 * The drawing state and calls of the game: the graphics device, the current matrix (held in
 * current's scaleX/shearX/shearY/scaleY/translateX/translateY), a stack of saved matrices, the
 * colour (0-255 each), the alpha (0-1) and the font. Every draw goes to the device with the
 * current matrix, colour and alpha. Angles are in degrees. Nothing is set up until setEngine.
 */
class GraphicsState {
  static Engine device;
  static RenderState current;
  /** Saved matrices, 6 floats each. */
  static float[] stack;
  static int depth;
  static float red;
  static float green;
  static float blue;
  static float alpha;
  static SpriteSheet font;
  static int firstChar;

  public static int setEngine(Engine engine) {
    device = engine;
    current = new RenderState().getSelf();
    stack = new float[6 * 32];
    depth = 0;
    red = 255.0f;
    green = 255.0f;
    blue = 255.0f;
    alpha = 1.0f;
    return 0;
  }

  public static Engine getEngine() {
    return device;
  }

  /** Sets the font: a sheet of character frames starting at code first. */
  public static int clear(SpriteSheet sheet, int first) {
    font = sheet;
    firstChar = first;
    return 0;
  }

  /** Starts a frame: the matrix is the identity, colour white, alpha 1, drawing on the whole view. */
  public static int begin() {
    depth = 0;
    setIdentity();
    red = 255.0f;
    green = 255.0f;
    blue = 255.0f;
    alpha = 1.0f;
    device.setScissor(0, 0, AppRuntime.getInstance().getPlatformId(), AppRuntime.getInstance().getDeviceType());
    device.clear(0.0f, 0.0f, 0.0f);
    return 0;
  }

  public static int end() {
    return 0;
  }

  /** Limits drawing to the top left w by h of the view. */
  public static int setViewport(int w, int h) {
    device.setScissor(0, 0, w, h);
    return 0;
  }

  /** An image of the given frames and flags, loaded now; null if it can't be loaded. */
  public static SpriteSheet loadImage(String path, int frames, int flags) {
    ImageData data = new ImageData();
    if (!device.load(data, App.resolvePath(path))) {
      return null;
    }
    data.finish();
    return new SpriteSheet().self().init(data, frames, flags);
  }

  public static SpriteSheet loadTexture(String path, int frames, int flags) {
    return loadImage(path, frames, flags);
  }

  /** The colour (r, g, b, 0-255), as a copy. */
  public static float[] getColor() {
    return new float[] {red, green, blue};
  }

  public static int setColor(float r, float g, float b) {
    red = r;
    green = g;
    blue = b;
    return 0;
  }

  public static float getAlpha() {
    return alpha;
  }

  public static int setAlpha(float a) {
    alpha = a;
    return 0;
  }

  // ---- matrix ----

  static int setIdentity() {
    current.scaleX = 1.0f;
    current.shearX = 0.0f;
    current.shearY = 0.0f;
    current.scaleY = 1.0f;
    current.translateX = 0.0f;
    current.translateY = 0.0f;
    return 0;
  }

  /** Saves the matrix. */
  public static int push() {
    if (depth * 6 == stack.length) {
      stack = (float[]) ArrayUtil.resize(stack, stack.length * 2, Float.TYPE);
    }
    int i = depth * 6;
    stack[i] = current.scaleX;
    stack[i + 1] = current.shearX;
    stack[i + 2] = current.shearY;
    stack[i + 3] = current.scaleY;
    stack[i + 4] = current.translateX;
    stack[i + 5] = current.translateY;
    depth++;
    return 0;
  }

  /** Restores the matrix last saved. */
  public static int pop() {
    if (depth == 0) {
      ArrayUtil.fail("Matrix stack underflow");
    }
    depth--;
    int i = depth * 6;
    current.scaleX = stack[i];
    current.shearX = stack[i + 1];
    current.shearY = stack[i + 2];
    current.scaleY = stack[i + 3];
    current.translateX = stack[i + 4];
    current.translateY = stack[i + 5];
    return 0;
  }

  public static int pushState() {
    return push();
  }

  public static int popState() {
    return pop();
  }

  /** The matrix (ix, iy, jx, jy, tx, ty), as a copy. */
  public static float[] top() {
    return new float[] {current.scaleX, current.shearX, current.shearY, current.scaleY, current.translateX, current.translateY};
  }

  public static float[] getMatrixBuffer() {
    return top();
  }

  /** Multiplies the matrix by (ix, iy, jx, jy, tx, ty): that transform applies first. */
  public static int transform(float ix, float iy, float jx, float jy, float tx, float ty) {
    float ix2 = ix * current.scaleX + iy * current.shearY;
    float iy2 = ix * current.shearX + iy * current.scaleY;
    float jx2 = jx * current.scaleX + jy * current.shearY;
    float jy2 = jx * current.shearX + jy * current.scaleY;
    float tx2 = tx * current.scaleX + ty * current.shearY + current.translateX;
    float ty2 = tx * current.shearX + ty * current.scaleY + current.translateY;
    current.scaleX = ix2;
    current.shearX = iy2;
    current.shearY = jx2;
    current.scaleY = jy2;
    current.translateX = tx2;
    current.translateY = ty2;
    return 0;
  }

  public static int multiply(float[] m) {
    return transform(m[0], m[1], m[2], m[3], m[4], m[5]);
  }

  public static int loadMatrix(float[] m) {
    current.scaleX = m[0];
    current.shearX = m[1];
    current.shearY = m[2];
    current.scaleY = m[3];
    current.translateX = m[4];
    current.translateY = m[5];
    return 0;
  }

  public static int translate(float x, float y) {
    return transform(1.0f, 0.0f, 0.0f, 1.0f, x, y);
  }

  public static int scale(float x, float y) {
    return transform(x, 0.0f, 0.0f, y, 0.0f, 0.0f);
  }

  public static int rotate(float degrees) {
    double r = Math.toRadians(degrees);
    float c = (float) Math.cos(r);
    float s = (float) Math.sin(r);
    return transform(c, -s, s, c, 0.0f, 0.0f);
  }

  static int apply() {
    device.setMatrix(current.scaleX, current.shearX, current.shearY, current.scaleY, current.translateX, current.translateY);
    return 0;
  }

  // ---- drawing ----

  static Paint solid() {
    apply();
    return device.solid(red, green, blue, alpha);
  }

  public static int drawRect(float x, float y, float w, float h) {
    device.drawRect(x, y, w, h, solid());
    return 0;
  }

  public static int fillRect(float x, float y, float w, float h) {
    return drawRect(x, y, w, h);
  }

  public static int drawEllipse(float x, float y, float w, float h) {
    device.drawOval(x, y, w, h, solid());
    return 0;
  }

  public static int drawLine(float x1, float y1, float x2, float y2) {
    device.drawLine(x1, y1, x2, y2, solid());
    return 0;
  }

  /** A filled polygon of points (x, y, x, y, ...). */
  public static int drawQuad(float[] corners) {
    device.drawPoly(corners, solid());
    return 0;
  }

  /** A polygon (x, y, u, v, ...) textured from frame of image, u and v in pixels of the frame. */
  public static int drawVertices(float[] xyuv, SpriteSheet image, int frame) {
    if (image == null || image.texture == null) {
      return 0;
    }
    IntPoint f = image.frames[frame];
    float[] v = xyuv;
    if (f.x != 0 || f.y != 0) {
      v = new float[xyuv.length];
      for (int i = 0; i + 3 < xyuv.length; i += 4) {
        v[i] = xyuv[i];
        v[i + 1] = xyuv[i + 1];
        v[i + 2] = xyuv[i + 2] + f.x;
        v[i + 3] = xyuv[i + 3] + f.y;
      }
    }
    apply();
    device.drawTexturedPoly(v, image.texture, device.tinted(red, green, blue, alpha));
    return 0;
  }

  /** A frame of an image with its handle (offset) at (x, y). */
  public static int drawImage(SpriteSheet image, float x, float y, int frame) {
    if (image == null || image.texture == null) {
      return 0;
    }
    IntPoint f = image.frames[frame];
    apply();
    device.drawImage(image.texture, f.x, f.y, image.frameWidth, image.frameHeight,
        x - image.offsetX, y - image.offsetY, image.frameWidth, image.frameHeight,
        device.tinted(red, green, blue, alpha));
    return 0;
  }

  /** drawImage rotated by rot and scaled by (sx, sy) about (x, y). */
  public static int drawImageTransformed(SpriteSheet image, float x, float y, float rot, float sx, float sy, int frame) {
    push();
    translate(x, y);
    rotate(rot);
    scale(sx, sy);
    drawImage(image, 0.0f, 0.0f, frame);
    pop();
    return 0;
  }

  /** The part (sx, sy, w, h) of a frame, with the image's handle at (x, y). */
  public static int drawImageRect(SpriteSheet image, float x, float y, int sx, int sy, int w, int h, int frame) {
    if (image == null || image.texture == null) {
      return 0;
    }
    IntPoint f = image.frames[frame];
    apply();
    device.drawImage(image.texture, f.x + sx, f.y + sy, w, h,
        x - image.offsetX, y - image.offsetY, w, h,
        device.tinted(red, green, blue, alpha));
    return 0;
  }

  public static int drawImageRectTransformed(SpriteSheet image, float x, float y, int sx, int sy, int w, int h, float rot, float scx, float scy, int frame) {
    push();
    translate(x, y);
    rotate(rot);
    scale(scx, scy);
    drawImageRect(image, 0.0f, 0.0f, sx, sy, w, h, frame);
    pop();
    return 0;
  }
}

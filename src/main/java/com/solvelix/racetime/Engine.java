package com.solvelix.racetime;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * The graphics device. A plain stand-in for the OpenGL one the game was made for: OpenGL does not
 * run under Robolectric (the host the program is started in), so this device draws with
 * android.graphics.Canvas into a Bitmap the size of the game view ({@link #target}), which the host
 * can read or save. GraphicsState keeps the drawing state (matrix, colour, alpha) and hands each
 * draw here.
 */
class Engine {
  /** What the frames are drawn into; null until the view has a size. */
  Bitmap target;
  Canvas canvas;
  final Matrix matrix = new Matrix();
  final float[] values = new float[9];
  final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
  final Rect src = new Rect();
  final RectF dst = new RectF();
  /** Frames drawn so far. */
  int frames;

  Engine() {
  }

  /**
   * Readies a frame: 1 when there is something to draw into (the target is made or remade the
   * size of the game view), 0 while the view has no size yet.
   */
  public int prepare() {
    BBAndroidGame game = BBAndroidGame.instance;
    int w = game != null ? game.getPlatformId() : 0;
    int h = game != null ? game.getDeviceType() : 0;
    if (w <= 0 || h <= 0) {
      return 0;
    }
    if (this.target == null || this.target.getWidth() != w || this.target.getHeight() != h) {
      this.target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      this.canvas = new Canvas(this.target);
    }
    this.canvas.save();
    return 1;
  }

  /** Ends a frame. */
  public int finish() {
    if (this.canvas != null && this.canvas.getSaveCount() > 1) {
      this.canvas.restoreToCount(1);
    }
    this.frames++;
    return 0;
  }

  /**
   * The graphics were lost (a new surface). Canvas drawing keeps no device resources, so only the
   * frame is dropped.
   */
  public int exit() {
    this.target = null;
    this.canvas = null;
    return 0;
  }

  /** Loads an image into data; false if there is none. May run on a worker thread. */
  public boolean load(ImageData data, String path) {
    return data.load(path);
  }

  /** Sets the drawing matrix: x' = ix*x + jx*y + tx, y' = iy*x + jy*y + ty. */
  public int setMatrix(float ix, float iy, float jx, float jy, float tx, float ty) {
    this.values[0] = ix;
    this.values[1] = jx;
    this.values[2] = tx;
    this.values[3] = iy;
    this.values[4] = jy;
    this.values[5] = ty;
    this.values[6] = 0.0f;
    this.values[7] = 0.0f;
    this.values[8] = 1.0f;
    this.matrix.setValues(this.values);
    if (this.canvas != null) {
      this.canvas.setMatrix(this.matrix);
    }
    return 0;
  }

  /** Limits drawing to a rectangle of the target (device pixels). */
  public int setScissor(int x, int y, int w, int h) {
    if (this.canvas == null) {
      return 0;
    }
    this.canvas.restoreToCount(1);
    this.canvas.save();
    this.canvas.setMatrix(null);
    this.canvas.clipRect(x, y, x + w, y + h);
    this.canvas.setMatrix(this.matrix);
    return 0;
  }

  /** Fills the whole target with one colour (0-255 each). */
  public int clear(float r, float g, float b) {
    if (this.canvas != null) {
      this.canvas.drawRGB((int) r, (int) g, (int) b);
    }
    return 0;
  }

  /** A solid paint of colour (0-255 each) and alpha (0-1). */
  Paint solid(float r, float g, float b, float alpha) {
    this.paint.reset();
    this.paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setARGB(alphaByte(alpha), (int) r, (int) g, (int) b);
    return this.paint;
  }

  /** A paint that tints an image by colour (0-255 each) and fades it by alpha (0-1). */
  Paint tinted(float r, float g, float b, float alpha) {
    this.paint.reset();
    this.paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    this.paint.setAlpha(alphaByte(alpha));
    if (r < 255.0f || g < 255.0f || b < 255.0f) {
      int mul = 0xff000000 | ((int) r << 16) | ((int) g << 8) | (int) b;
      this.paint.setColorFilter(new LightingColorFilter(mul, 0));
    }
    return this.paint;
  }

  static int alphaByte(float alpha) {
    int a = (int) (alpha * 255.0f + 0.5f);
    return a < 0 ? 0 : (a > 255 ? 255 : a);
  }

  public int drawRect(float x, float y, float w, float h, Paint p) {
    if (this.canvas != null) {
      this.canvas.drawRect(x, y, x + w, y + h, p);
    }
    return 0;
  }

  public int drawOval(float x, float y, float w, float h, Paint p) {
    if (this.canvas != null) {
      this.dst.set(x, y, x + w, y + h);
      this.canvas.drawOval(this.dst, p);
    }
    return 0;
  }

  public int drawLine(float x1, float y1, float x2, float y2, Paint p) {
    if (this.canvas != null) {
      p.setStyle(Paint.Style.STROKE);
      p.setStrokeWidth(0.0f);
      this.canvas.drawLine(x1, y1, x2, y2, p);
    }
    return 0;
  }

  /** A filled polygon of points (x, y, x, y, ...). */
  public int drawPoly(float[] xy, Paint p) {
    if (this.canvas == null || xy.length < 6) {
      return 0;
    }
    Path path = new Path();
    path.moveTo(xy[0], xy[1]);
    for (int i = 2; i + 1 < xy.length; i += 2) {
      path.lineTo(xy[i], xy[i + 1]);
    }
    path.close();
    this.canvas.drawPath(path, p);
    return 0;
  }

  /** Draws the part (sx, sy, sw, sh) of an image with its top left at (x, y), sized w by h. */
  public int drawImage(ImageData image, int sx, int sy, int sw, int sh, float x, float y, float w, float h, Paint p) {
    if (this.canvas == null || image == null || image.bitmap == null) {
      return 0;
    }
    this.src.set(sx, sy, sx + sw, sy + sh);
    this.dst.set(x, y, x + w, y + h);
    this.canvas.drawBitmap(image.bitmap, this.src, this.dst, p);
    return 0;
  }

  /**
   * A textured polygon: vertices (x, y, u, v, ...) with u and v in image pixels, drawn as a
   * triangle fan.
   */
  public int drawTexturedPoly(float[] xyuv, ImageData image, Paint p) {
    int n = xyuv.length / 4;
    if (this.canvas == null || image == null || image.bitmap == null || n < 3) {
      return 0;
    }
    float[] verts = new float[n * 2];
    float[] texs = new float[n * 2];
    for (int i = 0; i < n; i++) {
      verts[i * 2] = xyuv[i * 4];
      verts[i * 2 + 1] = xyuv[i * 4 + 1];
      texs[i * 2] = xyuv[i * 4 + 2];
      texs[i * 2 + 1] = xyuv[i * 4 + 3];
    }
    p.setShader(new BitmapShader(image.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    this.canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, verts.length, verts, 0, texs, 0, null, 0, null, 0, 0, p);
    p.setShader(null);
    return 0;
  }
}

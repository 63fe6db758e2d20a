/*
 * Forms the platform base of the app: a shared static instance, a start clock, file and URL
 * loading, text decoding, and dispatch of lifecycle, frame, input and touch events to a Screen
 * listener. Subclasses override the stub hooks such as pollState, resolvePath, getLocale and
 * lookupId, which return empty or default values here. A listener must be set before any dispatch,
 * because each dispatch method locks on it. Runtime exceptions from listener callbacks go through
 * handleError, which either exits or rethrows.
 */
package com.solvelix.racetime;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

abstract class AppRuntime {
  protected boolean active;
  protected int quality;
  protected boolean started;
  protected boolean paused;
  protected Screen listener;
  protected long startMillis;
  protected boolean debug;
  /**
   * Each constructor sets this, so getInstance returns the runtime built most recently.
   */
  protected static AppRuntime instance;

  public AppRuntime() {
    instance = this;
    this.debug = "release".equals("debug");
    this.startMillis = System.currentTimeMillis();
  }

  public static AppRuntime getInstance() {
    return (instance);
  }

  public void setListener(Screen listener) {
    this.listener = listener;
  }

  public Screen getListener() {
    return (this.listener);
  }

  public void setActive(boolean val) {
    this.active = val;
  }

  public void setQuality(int n) {
    this.quality = n;
  }

  /**
   * Milliseconds since construction, narrowed to int. The cast wraps to negative values once about
   * 2,147,483,647 ms, roughly 24.8 days, have passed.
   */
  public int getElapsedMillis() {
    return ((int) (System.currentTimeMillis() - this.startMillis));
  }

  public int lookupId(String name) {
    return -1;
  }

  public String getLocale() {
    return ("");
  }

  /**
   * Returns an empty string when readBytes yields null, so a missing file and an empty one look
   * the same to callers.
   */
  public String readTextFile(final String path) {
    byte[] d = this.readBytes(path);
    if (d == null)
      return ("");
    return (this.decodeText(d));
  }

  public boolean pollState(int id, float[] xs, float[] ys, float[] zs, boolean[] states) {
    return (false);
  }

  /** The name InputEventQueue polls the joysticks by. */
  public final boolean pollJoystick(int id, float[] xs, float[] ys, float[] zs, boolean[] states) {
    return (this.pollState(id, xs, ys, zs, states));
  }

  int getPlatformId() {
    return (0);
  }

  int getDeviceType() {
    return (0);
  }

  Point[] getPointArray() {
    return (new Point[0]);
  }

  Point getPoint() {
    return (null);
  }

  public void setTitle(String title) {
  }

  String resolvePath(String path) {
    return ("");
  }

  /**
   * Targets that start with http: or https: are opened over the network and buffered. Anything
   * else goes through resolvePath and is opened as a file. Any IOException yields null instead of
   * propagating.
   */
  public InputStream openStream(String target) {
    InputStream stream = null;
    try {
      if (target.startsWith("http:") || target.startsWith("https:")) {
        URL url = new URL(target);
        URLConnection connection = url.openConnection();
        stream = new BufferedInputStream(connection.getInputStream());
      } else {
        String path = this.resolvePath(target);
        stream = new FileInputStream(path);
      }
    } catch (IOException e) {
      stream = null;
    }
    return (stream);
  }

  /**
   * Drains the stream in 4096-byte chunks until read returns -1. Returns null when openStream gave
   * null or reading threw. An empty source gives a zero-length array.
   */
  byte[] readBytes(String path) {
    byte[] n = null;
    try (InputStream s = this.openStream(path)) {
      if (s != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[4096];
        while (true) {
          int count;
          count = s.read(buffer);
          if (count < 0)
            break;
          baos.write(buffer, 0, count);
        }
        s.close();
        return (baos.toByteArray());
      }
    } catch (IOException ex) {
      n = null;
    }
    return (n);
  }

  public void exit() {
    System.exit(0);
  }

  /**
   * A RuntimeException whose message is exactly empty is treated as a request to exit. Any other
   * exception is rethrown, so it still escapes the dispatch method that caught it.
   */
  public void handleError(RuntimeException ex) {
    String m = ex.getMessage();
    if (m != null && m.equals("")) {
      this.exit();
      return;
    }
    if (this.debug) {
      if (m == null)
        m = ex.toString();
      ArrayUtil.log("Monkey Runtime Error : " + m);
      ArrayUtil.log(ArrayUtil.stackTrace());
    }
    throw ex;
  }

  /**
   * Only the first call reaches onStart. Each dispatch method runs its callback while holding the
   * listener's monitor, so it cannot overlap another thread that synchronizes on the same Screen.
   */
  void startGame() {
    if (!this.started) {
      this.started = true;
      try {
        synchronized (this.listener) {
          this.listener.onStart();
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  void resumeGame() {
    if (this.started && !this.paused) {
      this.paused = true;
      try {
        synchronized (this.listener) {
          this.listener.onResume();
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  void pauseGame() {
    if (this.started && this.paused) {
      this.paused = false;
      try {
        synchronized (this.listener) {
          this.listener.onPause();
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  /**
   * The per-frame update is skipped while paused is true. render and the input dispatchers only
   * require started.
   */
  void tick() {
    if (this.started && !this.paused) {
      try {
        synchronized (this.listener) {
          this.listener.onRender();
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  void render() {
    if (this.started) {
      try {
        synchronized (this.listener) {
          this.listener.onPaint();
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  void dispatchEvent(int type, int data) {
    if (this.started) {
      try {
        synchronized (this.listener) {
          this.listener.onEvent(type, data);
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  void dispatchTouch(int type, int id, float x, float y) {
    if (this.started) {
      try {
        synchronized (this.listener) {
          this.listener.onTouch(type, id, x, y);
        }
      } catch (RuntimeException e) {
        this.handleError(e);
      }
    }
  }

  void dispatchTouchWithPressure(int type, int id, float x, float y, float pressure) {
    if (this.started) {
      try {
        synchronized (this.listener) {
          this.listener.onTouch(type, id, x, y, pressure);
        }
      } catch (RuntimeException ex) {
        this.handleError(ex);
      }
    }
  }

  void dispatchFrame() {
    if (this.started) {
      try {
        synchronized (this.listener) {
          this.listener.onFrame();
        }
      } catch (RuntimeException ex) {
        this.handleError(ex);
      }
    }
  }

  /**
   * Maps each byte to the char with the same unsigned value, 0 to 255, giving one char per byte
   * with no failure case.
   */
  private String bytesToLatin1(final byte[] bytes) {
    int n = bytes.length;
    char[] c = new char[n];
    for (int i = 0; i < n; ++i)
      c[i] = (char) (bytes[i] & 0xff);
    return (new String(c));
  }

  /* Decodes UTF-16 text marked by a byte order mark, else UTF-8; malformed UTF-8 falls back to Latin-1. */
  private String decodeText(byte[] bytes) {
    boolean failed = false;
    int n1 = -1, n2 = -1;
    int i = 0;
    int limit = bytes.length;
    StringBuilder s = new StringBuilder();
    if (limit > 0) n1 = bytes[0] & 0xff;
    if (limit > 1) n2 = bytes[1] & 0xff;
    // FE FF marks big-endian UTF-16, where each byte pair after the mark forms one char; for
    // example 00 41 gives 'A'. A trailing odd byte is ignored, because the loop needs two bytes
    // left.
    if (n1 == 0xfe && n2 == 0xff) {
      i = 2;
      while (i < limit - 1)
        s.append((char) (((bytes[i++] & 0xff) << 8) | (bytes[i++] & 0xff)));
    } else if (n1 == 0xff && n2 == 0xfe) {
      // FF FE marks little-endian UTF-16, so the low byte comes first: 41 00 gives 'A'.
      i = 2;
      while (i < limit - 1)
        s.append((char) ((bytes[i++] & 0xff) | ((bytes[i++] & 0xff) << 8)));
    } else {
      int n3 = (limit > 2) ? (bytes[2] & 0xff) : -1;
      // A leading EF BB BF UTF-8 byte order mark is skipped.
      if (n1 == 0xef && n2 == 0xbb && n3 == 0xbf) i = 3;
      while (i < limit) {
        int t1 = bytes[i++] & 0xff;
        // Only one-, two- and three-byte sequences are accepted; for example C3 A9 gives ((0xC3 &
        // 0x1f) << 6) | (0xA9 & 0x3f) = 0xE9. A four-byte lead, a stray continuation byte or a
        // cut-off sequence sets failed.
        if ((t1 & 0x80) != 0) {
          if ((t1 & 0xe0) == 0xc0) {
            if (i >= limit || (bytes[i] & 0xc0) != 0x80) {
              failed = true;
              break;
            }
            t1 = ((t1 & 0x1f) << 6) | (bytes[i++] & 0x3f);
          } else if ((t1 & 0xf0) == 0xe0) {
            if (i + 1 >= limit || (bytes[i] & 0xc0) != 0x80 || (bytes[i + 1] & 0xc0) != 0x80) {
              failed = true;
              break;
            }
            t1 = ((t1 & 0x0f) << 12) | ((bytes[i] & 0x3f) << 6) | (bytes[i + 1] & 0x3f);
            i += 2;
          } else {
            failed = true;
            break;
          }
        }
        s.append((char) t1);
      }
      // On any malformed sequence the partial result is dropped, and the whole input, including
      // any BOM bytes, is re-read as Latin-1.
      if (failed) return bytesToLatin1(bytes);
    }
    return (s.toString());
  }
}

/*
 * Reads a loaded buffer as int arrays and decoded strings. decodeInto creates an empty reader and
 * hands it to a FileLoadTask, which fills it from a path or URL and reports to the listener.
 */
package com.solvelix.racetime;

class IntBufferReader extends TextEvent {
  public final IntBufferReader allocate2(int n) {
    if (!allocate(n))
      ArrayUtil.warn("Allocate DataBuffer failed");
    return this;
  }

  public final IntBufferReader rewind() {
    return this;
  }

  public static void decodeInto(String pathOrUrl, TextListener listener) {
    IntBufferReader buffer = new IntBufferReader().rewind();
    FileLoadTask loader = new FileLoadTask().init(buffer, pathOrUrl, listener);
    loader.start();
  }

  public final void copyInts(int offset, int[] dest, int start, int count) {
    // Count is clipped to the buffer end and then to dest. For example, size 10, offset 8 and
    // count 5 copy only 2 values.
    if (offset + count > this.getSize())
      count = this.getSize() - offset;
    if (start + count > ArrayUtil.length(dest))
      count = ArrayUtil.length(dest) - start;
    for (int i = 0; i < count; ++i)
      dest[start + i] = this.getByte(offset + i);
  }

  public final int[] readInts(int offset, int count) {
    if (offset + count > this.getSize())
      count = this.getSize() - offset;
    int[] n = new int[count];
    this.copyInts(offset, n, 0, count);
    return (n);
  }

  /* Reads bytes as UTF-8 (falling back to raw values on malformed input) or ASCII. */
  public final String readString(int offset, int count, String charset) {
    String result;
    if (charset.compareTo("utf8") == 0) {
      int[] bytes = this.readInts(offset, count);
      int n = ArrayUtil.length(bytes);
      int[] c = new int[n];
      int len = 0;
      boolean failed = false;

      int i = 0;
      while (i < n) {
        // Masking with 0xff treats each value as unsigned. C3 A9 decodes as ((0xC3 & 0x1f) << 6) |
        // (0xA9 & 0x3f) = 0xE9.
        int b = bytes[i++] & 0xff;
        if ((b & 0x80) != 0) {
          if ((b & 0xe0) == 0xc0) {
            if (i >= n || ((bytes[i] & 0xc0) != 0x80)) { failed = true; break; }
            b = ((b & 0x1f) << 6) | (bytes[i] & 0x3f); i += 1;
          } else if ((b & 0xf0) == 0xe0) {
            if (i + 1 >= n || ((bytes[i] & 0xc0) != 0x80) || ((bytes[i + 1] & 0xc0) != 0x80)) { failed = true; break; }
            b = ((b & 0x0f) << 12) | ((bytes[i] & 0x3f) << 6) | (bytes[i + 1] & 0x3f); i += 2;
          } else {
            failed = true;
            break;
          }
        }
        c[len++] = b;
      }
      // Malformed input returns the raw values from readInts, one char each. A successful decode
      // is trimmed to the chars it produced.
      if (failed)
        result = ArrayUtil.intsToString(bytes);
      else
        result = ArrayUtil.intsToString((len < n) ? ArrayUtil.copyRange(c, 0, len) : c);
    } else if (charset.compareTo("ascii") == 0) {
      int[] bytes = this.readInts(offset, count);
      for (int i = 0; i < ArrayUtil.length(bytes); ++i)
        bytes[i] &= 0xff;
      result = ArrayUtil.intsToString(bytes);
    } else {
      // Any charset other than exactly utf8 or ascii logs a warning and yields an empty string.
      ArrayUtil.warn("Invalid string encoding:" + charset);
      result = "";
    }
    return (result);
  }

  public final String readStringToEnd(int offset, String charset) {
    return (this.readString(offset, this.getSize() - offset, charset));
  }

}

/*
 * Returns text with each quote, backslash and control character replaced by its JSON escape,
 * without adding the surrounding quotes.
 */
package com.solvelix.racetime;

/**
 * Escapes text for the inside of a JSON string: quote, backslash and control characters.
 */
class JsonEscaper {
  public static String escape(String text) {
    StringBuilder out = new StringBuilder(text.length() + 8);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '"':
          out.append("\\\"");
          break;
        case '\\':
          out.append("\\\\");
          break;
        case '\n':
          out.append("\\n");
          break;
        case '\r':
          out.append("\\r");
          break;
        case '\t':
          out.append("\\t");
          break;
        case '\b':
          out.append("\\b");
          break;
        case '\f':
          out.append("\\f");
          break;
        default:
          // Control characters with no short form become a backslash-u escape with four lowercase
          // hex digits, e.g. char 1 gives backslash-u0001.
          if (c < 0x20) {
            out.append(String.format("\\u%04x", (int) c));
          } else {
            out.append(c);
          }
      }
    }
    return out.toString();
  }
}

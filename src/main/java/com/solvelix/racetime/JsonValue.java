package com.solvelix.racetime;

/**
 * Base of the JSON values: JsonObject, JsonArray, JsonInt (any number, kept as its text),
 * JsonBool and JsonString. A JSON null is held as a Java null. The conversions fail on a value
 * of the wrong kind, except that numbers and strings convert into each other.
 */
class JsonValue
{
	public int intValue()
	{
		ArrayUtil.fail("Unsupported JSON conversion");
		return 0;
	}

	public float floatValue()
	{
		ArrayUtil.fail("Unsupported JSON conversion");
		return 0;
	}

	public boolean boolValue()
	{
		ArrayUtil.fail("Unsupported JSON conversion");
		return false;
	}

	public String stringValue()
	{
		ArrayUtil.fail("Unsupported JSON conversion");
		return "";
	}

	/** Writes this value as JSON text. */
	public void appendJson(StringBuilder out)
	{
		out.append("null");
	}

	public String toJsonString()
	{
		StringBuilder out = new StringBuilder();
		appendJson(out);
		return out.toString();
	}

	/** Writes value as JSON text, or null. */
	static void appendValue(StringBuilder out, JsonValue value)
	{
		if (value == null)
		{
			out.append("null");
		}
		else
		{
			value.appendJson(out);
		}
	}

	/** Writes text as a quoted JSON string. */
	static void appendQuoted(StringBuilder out, String text)
	{
		out.append('"');
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				case '\b': out.append("\\b"); break;
				case '\f': out.append("\\f"); break;
				default:
					if (c < 0x20)
					{
						out.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						out.append(c);
					}
			}
		}
		out.append('"');
	}

	/** Parses text as one JSON value; fails on malformed text. */
	static JsonValue parseText(String text)
	{
		JsonReader reader = new JsonReader().init(text);
		JsonValue value = reader.readValue();
		reader.skipSpace();
		if (reader.pos != text.length())
		{
			ArrayUtil.fail("JSON syntax error");
		}
		return value;
	}

	/** String to number as the runtime converts it: a leading number, or 0. */
	static double toNumber(String text)
	{
		String t = text.trim();
		int end = 0;
		while (end < t.length() && "+-0123456789.eE".indexOf(t.charAt(end)) != -1)
		{
			end++;
		}
		for (; end > 0; end--)
		{
			try
			{
				return Double.parseDouble(t.substring(0, end));
			}
			catch (NumberFormatException e)
			{
				// a shorter prefix may still be a number
			}
		}
		return 0;
	}
}

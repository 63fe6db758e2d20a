/*
 * All the read methods share one cursor, pos, into text. Each starts through peek, which skips
 * whitespace, and leaves pos just past what it consumed, so objects and arrays recurse by calling
 * readValue for each member. Checking that nothing but whitespace follows the value is left to the
 * caller.
 */
package com.solvelix.racetime;

/**
 * Reads JSON text into JsonValue trees (recursive descent). Any syntax error fails with
 * "JSON syntax error".
 */
class JsonReader
{
	String text = "";
	int pos = 0;

	public final JsonReader init(String text)
	{
		this.text = text;
		this.pos = 0;
		return this;
	}

	final void skipSpace()
	{
		// Every character at or below the space, control characters included, counts as
		// whitespace.
		while (pos < text.length() && text.charAt(pos) <= ' ')
		{
			pos++;
		}
	}

	final char peek()
	{
		skipSpace();
		if (pos >= text.length())
		{
			// Input that ends early, such as "[1," fails here.
			ArrayUtil.fail("JSON syntax error");
		}
		return text.charAt(pos);
	}

	final void expect(char c)
	{
		if (peek() != c)
		{
			ArrayUtil.fail("JSON syntax error");
		}
		pos++;
	}

	final boolean readWord(String word)
	{
		// No word boundary is checked, so "truex" reads true and the leftover x fails later.
		if (text.startsWith(word, pos))
		{
			pos += word.length();
			return true;
		}
		return false;
	}

	public final JsonValue readValue()
	{
		char c = peek();
		if (c == '{')
		{
			return readObject();
		}
		if (c == '[')
		{
			return readArray();
		}
		if (c == '"')
		{
			return new JsonString().setValue(readString());
		}
		if (readWord("true"))
		{
			return new JsonBool().setValue(true);
		}
		if (readWord("false"))
		{
			return new JsonBool().setValue(false);
		}
		if (readWord("null"))
		{
			// A JSON null becomes a Java null, which the enclosing object or array stores as such.
			return null;
		}
		// Anything else is taken as a number, so an unknown word fails in readNumber, where the
		// empty run of digits does not parse.
		return new JsonInt().setValue(readNumber());
	}

	final JsonObject readObject()
	{
		JsonObject obj = new JsonObject().init();
		expect('{');
		if (peek() == '}')
		{
			pos++;
			return obj;
		}
		while (true)
		{
			// A trailing comma, as in {"a":1,}, fails here because a key must follow.
			if (peek() != '"')
			{
				ArrayUtil.fail("JSON syntax error");
			}
			String key = readString();
			expect(':');
			// A repeated key keeps the later value.
			obj.putValue(key, readValue());
			if (peek() == ',')
			{
				pos++;
				continue;
			}
			expect('}');
			return obj;
		}
	}

	final JsonArray readArray()
	{
		JsonArray arr = new JsonArray().init();
		expect('[');
		if (peek() == ']')
		{
			pos++;
			return arr;
		}
		while (true)
		{
			arr.addValue(readValue());
			if (peek() == ',')
			{
				pos++;
				continue;
			}
			expect(']');
			return arr;
		}
	}

	final String readString()
	{
		expect('"');
		StringBuilder out = new StringBuilder();
		while (true)
		{
			if (pos >= text.length())
			{
				ArrayUtil.fail("JSON syntax error");
			}
			char c = text.charAt(pos++);
			if (c == '"')
			{
				return out.toString();
			}
			if (c != '\\')
			{
				out.append(c);
				continue;
			}
			if (pos >= text.length())
			{
				ArrayUtil.fail("JSON syntax error");
			}
			c = text.charAt(pos++);
			switch (c)
			{
				case 'n': out.append('\n'); break;
				case 'r': out.append('\r'); break;
				case 't': out.append('\t'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				case 'u':
					if (pos + 4 > text.length())
					{
						ArrayUtil.fail("JSON syntax error");
					}
					try
					{
						// Exactly four hex digits follow the u and are read as one char.
						out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					}
					catch (NumberFormatException e)
					{
						ArrayUtil.fail("JSON syntax error");
					}
					pos += 4;
					break;
				// Any other escaped character stands for itself, so backslash followed by a quote,
				// backslash or slash gives that character.
				default: out.append(c);
			}
		}
	}

	final String readNumber()
	{
		int start = pos;
		// Takes the longest run of number characters and lets Double.parseDouble check it, e.g.
		// "1e5" passes and "1-2" fails; the accepted text is kept unchanged.
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) != -1)
		{
			pos++;
		}
		String number = text.substring(start, pos);
		try
		{
			Double.parseDouble(number);
		}
		catch (NumberFormatException e)
		{
			ArrayUtil.fail("JSON syntax error");
		}
		return number;
	}
}

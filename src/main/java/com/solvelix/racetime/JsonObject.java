/*
 * The entries live in one FilteredStringComparator map walked through its ListNode chain. parse
 * takes the reader's tree and copies its entries in, the typed getters and putters convert through
 * the JsonValue subclasses, and appendJson walks the same chain to write the text back. Most
 * methods are aliases for one another.
 */
package com.solvelix.racetime;

/**
 * A JSON object: values by key, kept in key order. The getters give the default when the key is
 * missing or null; getObject and getArray give null when the value is of another kind. keys()
 * and values() (also keySet/getKeys and elements/getArray) are views whose iterator() walks the
 * entries in key order.
 */
class JsonObject extends JsonValue
{
	/**
	 * Each object starts with its own empty map; setValue swaps in another map and value() hands
	 * out the live one, so edits through either side reach this object.
	 */
	FilteredStringComparator data = new FilteredStringComparator().reset();

	public final JsonObject init()
	{
		return this;
	}

	/**
	 * init, create and newObject only return this and clear nothing, so an object that already
	 * holds entries keeps them.
	 */
	public final JsonObject create()
	{
		return this;
	}

	public final JsonObject newObject()
	{
		return this;
	}

	/** Shares the given entries. */
	public final JsonObject setValue(FilteredStringComparator data)
	{
		this.data = data;
		return this;
	}

	public final FilteredStringComparator value()
	{
		return data;
	}

	/** Reads JSON text that must hold an object; its entries are added to this one. */
	public final JsonObject parse(String text)
	{
		// parseText fails on malformed text, so the null check catches only well-formed text whose
		// top value is not an object, such as an array or null.
		JsonObject parsed = (JsonObject) ArrayUtil.cast(JsonObject.class, parseText(text));
		if (parsed == null)
		{
			ArrayUtil.fail("JSON object expected");
		}
		for (ListNode node = parsed.data.firstNode(); node != null; node = node.next())
		{
			// A key already present here is replaced; the parsed values are stored as they are,
			// not copied.
			data.put(node.key, node.data);
		}
		return this;
	}

	/** Reads and parses the text file at path. */
	public final JsonObject load(String path)
	{
		return parse(App.loadString(path));
	}

	// ---- reading

	public final JsonValue get(String key)
	{
		// A missing key and a stored JSON null both come back as null.
		return data.get(key);
	}

	public final boolean hasKey(String key)
	{
		return data.contains(key);
	}

	public final boolean has(String key)
	{
		return hasKey(key);
	}

	public final int size()
	{
		return data.size();
	}

	public final int getInt(String key, int defaultValue)
	{
		JsonValue value = data.get(key);
		// The value's own conversion applies: a string "12abc" gives 12 and a bool gives 1 or 0,
		// while an object or array fails instead of giving the default.
		return value == null ? defaultValue : value.intValue();
	}

	public final int optInt(String key, int defaultValue)
	{
		return getInt(key, defaultValue);
	}

	public final float getFloat(String key, float defaultValue)
	{
		JsonValue value = data.get(key);
		return value == null ? defaultValue : value.floatValue();
	}

	public final float optFloat(String key, float defaultValue)
	{
		return getFloat(key, defaultValue);
	}

	public final String getString(String key, String defaultValue)
	{
		JsonValue value = data.get(key);
		// A number gives its stored text, e.g. "2.5", and a bool gives "true" or "false"; an
		// object or array fails.
		return value == null ? defaultValue : value.stringValue();
	}

	public final String optString(String key, String defaultValue)
	{
		return getString(key, defaultValue);
	}

	public final boolean getBool(String key, boolean defaultValue)
	{
		JsonValue value = data.get(key);
		// A string is true only when it is exactly "true"; a number is true when nonzero, so "0.0"
		// gives false.
		return value == null ? defaultValue : value.boolValue();
	}

	public final boolean getBoolean(String key, boolean defaultValue)
	{
		return getBool(key, defaultValue);
	}

	public final JsonObject getObject(String key)
	{
		// Unlike the scalar getters, a value of another kind gives null here rather than failing.
		return (JsonObject) ArrayUtil.cast(JsonObject.class, data.get(key));
	}

	public final JsonArray getArray(String key)
	{
		return (JsonArray) ArrayUtil.cast(JsonArray.class, data.get(key));
	}

	// ---- writing (a new value replaces the old one under the key)

	public final JsonObject putValue(String key, JsonValue value)
	{
		// Where an entry sits in the written output comes from the map, not from the order of the
		// put calls.
		data.put(key, value);
		return this;
	}

	public final JsonObject putInt(String key, int value)
	{
		// The number is stored as decimal text in a JsonInt, so it is written unquoted.
		return putValue(key, new JsonInt().setValue(String.valueOf(value)));
	}

	public final JsonObject setInt(String key, int value)
	{
		return putInt(key, value);
	}

	public final JsonObject put(String key, int value)
	{
		return putInt(key, value);
	}

	public final JsonObject putFloat(String key, float value)
	{
		// String.valueOf(float) gives text such as "1.0" for 1, which is stored and written as is.
		return putValue(key, new JsonInt().setValue(String.valueOf(value)));
	}

	public final JsonObject put(String key, float value)
	{
		return putFloat(key, value);
	}

	public final JsonObject putString(String key, String value)
	{
		return putValue(key, new JsonString().setValue(value));
	}

	/** Stores the number as a string. */
	public final JsonObject putString(String key, int value)
	{
		// The number 5 is stored as the text "5" and so is written quoted.
		return putString(key, String.valueOf(value));
	}

	public final JsonObject setString(String key, String value)
	{
		return putString(key, value);
	}

	public final JsonObject putBool(String key, boolean value)
	{
		return putValue(key, new JsonBool().setValue(value));
	}

	public final JsonObject putBoolean(String key, boolean value)
	{
		return putBool(key, value);
	}

	public final JsonObject setBool(String key, boolean value)
	{
		return putBool(key, value);
	}

	public final JsonObject putObject(String key, JsonObject value)
	{
		return putValue(key, value);
	}

	public final JsonObject setObject(String key, JsonObject value)
	{
		return putValue(key, value);
	}

	public final JsonObject putArray(String key, JsonArray value)
	{
		return putValue(key, value);
	}

	public final JsonObject setArray(String key, JsonArray value)
	{
		return putValue(key, value);
	}

	public final JsonObject put(String key, JsonArray value)
	{
		return putValue(key, value);
	}

	// ---- views

	public final TileInfoBuilder keys()
	{
		// Each call builds a new view over this object's current map.
		return new TileInfoBuilder().setSource(data);
	}

	public final TileInfoBuilder keySet()
	{
		return keys();
	}

	public final TileInfoBuilder getKeys()
	{
		return keys();
	}

	public final SpriteFactory values()
	{
		return new SpriteFactory().setSource(data);
	}

	public final SpriteFactory elements()
	{
		return values();
	}

	/**
	 * The no-argument form gives the values view, not a JsonArray; getArray(String) is the lookup.
	 */
	public final SpriteFactory getArray()
	{
		return values();
	}

	@Override
	public void appendJson(StringBuilder out)
	{
		out.append('{');
		for (ListNode node = data.firstNode(); node != null; node = node.next())
		{
			// A comma goes before every entry except the first, giving e.g. {"a":1,"b":2}.
			if (node != data.firstNode())
			{
				out.append(',');
			}
			appendQuoted(out, node.key);
			out.append(':');
			// appendValue writes a stored null value as null.
			appendValue(out, node.data);
		}
		out.append('}');
	}
}

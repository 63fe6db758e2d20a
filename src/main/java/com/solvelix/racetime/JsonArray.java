package com.solvelix.racetime;

/**
 * A JSON array. The getters give the default when the entry is null; getObject, get and
 * getArray give null when the entry is of another kind.
 */
class JsonArray extends JsonValue
{
	JsonValue[] items = new JsonValue[0];
	int count = 0;

	public final JsonArray init()
	{
		return this;
	}

	public final JsonArray asSelf()
	{
		return this;
	}

	/** Takes the given entries. */
	public final JsonArray setValue(JsonValue[] items)
	{
		this.items = items;
		this.count = ArrayUtil.length(items);
		return this;
	}

	/** The entries as an array of size() slots. */
	public final JsonValue[] value()
	{
		if (ArrayUtil.length(items) != count)
		{
			items = (JsonValue[]) ArrayUtil.resize(items, count, JsonValue.class);
		}
		return items;
	}

	/** Reads JSON text that must hold an array; its entries are added to this one. */
	public final JsonArray parse(String text)
	{
		JsonArray parsed = (JsonArray) ArrayUtil.cast(JsonArray.class, parseText(text));
		if (parsed == null)
		{
			ArrayUtil.fail("JSON array expected");
		}
		for (int i = 0; i < parsed.count; i++)
		{
			addValue(parsed.items[i]);
		}
		return this;
	}

	public final int size()
	{
		return count;
	}

	public final JsonObject getObject(int index)
	{
		return (JsonObject) ArrayUtil.cast(JsonObject.class, items[index]);
	}

	public final JsonObject get(int index)
	{
		return getObject(index);
	}

	public final JsonArray getArray(int index)
	{
		return (JsonArray) ArrayUtil.cast(JsonArray.class, items[index]);
	}

	public final int getInt(int index, int defaultValue)
	{
		JsonValue value = items[index];
		return value == null ? defaultValue : value.intValue();
	}

	public final float getFloat(int index, float defaultValue)
	{
		JsonValue value = items[index];
		return value == null ? defaultValue : value.floatValue();
	}

	public final String getString(int index, String defaultValue)
	{
		JsonValue value = items[index];
		return value == null ? defaultValue : value.stringValue();
	}

	public final JsonArray addValue(JsonValue value)
	{
		if (count == ArrayUtil.length(items))
		{
			items = (JsonValue[]) ArrayUtil.resize(items, count * 2 + 10, JsonValue.class);
		}
		items[count] = value;
		++count;
		return this;
	}

	public final JsonArray add(JsonObject value)
	{
		return addValue(value);
	}

	public final JsonArray add(String value)
	{
		return addValue(new JsonString().setValue(value));
	}

	public final JsonArray add(float value)
	{
		return addValue(new JsonInt().setValue(String.valueOf(value)));
	}

	public final JsonArray addInt(int value)
	{
		return addValue(new JsonInt().setValue(String.valueOf(value)));
	}

	@Override
	public void appendJson(StringBuilder out)
	{
		out.append('[');
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
			{
				out.append(',');
			}
			appendValue(out, items[i]);
		}
		out.append(']');
	}
}

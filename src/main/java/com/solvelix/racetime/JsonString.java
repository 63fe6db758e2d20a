package com.solvelix.racetime;

/** A JSON string. As a number it gives its leading number, or 0. */
class JsonString extends JsonValue
{
	String value = "";

	public final JsonString setValue(String value)
	{
		this.value = value;
		return this;
	}

	@Override
	public String stringValue()
	{
		return value;
	}

	@Override
	public int intValue()
	{
		return (int) toNumber(value);
	}

	@Override
	public float floatValue()
	{
		return (float) toNumber(value);
	}

	@Override
	public boolean boolValue()
	{
		return value.equals("true");
	}

	@Override
	public void appendJson(StringBuilder out)
	{
		appendQuoted(out, value);
	}
}

/*
 * Boolean JSON value: 1 or 0 as an int, "true" or "false" as text and JSON; floatValue is not
 * overridden and so fails.
 */
package com.solvelix.racetime;

/** A JSON true or false. */
class JsonBool extends JsonValue
{
	boolean value = false;

	public final JsonBool setValue(boolean value)
	{
		this.value = value;
		return this;
	}

	@Override
	public boolean boolValue()
	{
		return value;
	}

	@Override
	public int intValue()
	{
		return value ? 1 : 0;
	}

	@Override
	public String stringValue()
	{
		return value ? "true" : "false";
	}

	@Override
	public void appendJson(StringBuilder out)
	{
		out.append(value ? "true" : "false");
	}
}

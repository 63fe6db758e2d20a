/*
 * Number JSON value kept as the text it was read or built from, so it is written back unchanged
 * and converted only when asked.
 */
package com.solvelix.racetime;

/** A JSON number, kept as its text (integer or decimal). */
class JsonInt extends JsonValue
{
	String value = "0";

	public final JsonInt setValue(String value)
	{
		this.value = value;
		return this;
	}

	@Override
	public int intValue()
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// Decimal text such as "2.5" fails parseInt, takes the leading number and truncates,
			// giving 2.
			return (int) toNumber(value);
		}
	}

	@Override
	public float floatValue()
	{
		return (float) toNumber(value);
	}

	@Override
	public boolean boolValue()
	{
		return toNumber(value) != 0;
	}

	@Override
	public String stringValue()
	{
		return value;
	}

	@Override
	public void appendJson(StringBuilder out)
	{
		out.append(value);
	}
}

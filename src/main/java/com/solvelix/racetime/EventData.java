/*
 * Holds one tagged value whose kind records which setter filled it; the numeric setters keep
 * intVal and floatVal in step so any reader gets a number, while strings are parsed when read. The
 * static factories all create a new instance and pass through setInt, setFloat, setBool or
 * setObject, and consume marks the value as handled for later readers.
 */
package com.solvelix.racetime;

/**
 * One boxed event argument: an int, a float, a boolean, a string or any other object. The bus
 * (EventLogger) passes up to three of them with each event code. Also known as Event.
 */
class EventData
{
	static final int KIND_NONE = 0;
	static final int KIND_INT = 1;
	static final int KIND_FLOAT = 2;
	static final int KIND_BOOL = 3;
	static final int KIND_STRING = 4;
	static final int KIND_OBJECT = 5;

	int kind = KIND_NONE;
	int intVal = 0;
	float floatVal = 0.0f;
	Object objVal = null;
	/**
	 * Only consume sets this; no setter resets it, so a reused instance keeps its handled mark.
	 */
	boolean consumed = false;

	public final EventData setInt(int value)
	{
		kind = KIND_INT;
		intVal = value;
		floatVal = value;
		return this;
	}

	public final EventData setFloat(float value)
	{
		kind = KIND_FLOAT;
		floatVal = value;
		// The cast truncates toward zero: 2.7f gives intVal 2 and -2.7f gives -2.
		intVal = (int)value;
		return this;
	}

	public final EventData setBool(boolean value)
	{
		kind = KIND_BOOL;
		intVal = value ? 1 : 0;
		floatVal = intVal;
		return this;
	}

	public final EventData setObject(Object value)
	{
		if (value instanceof EventData)
		{
			// Copies the kind and all three values from the other EventData, but not its consumed
			// flag.
			EventData other = (EventData)value;
			kind = other.kind;
			intVal = other.intVal;
			floatVal = other.floatVal;
			objVal = other.objVal;
		}
		else if (value instanceof Integer || value instanceof Short || value instanceof Byte)
		{
			// Integer, Short and Byte fit an int exactly; any other Number, such as a Long or
			// Double, takes the float path below.
			setInt(((Number)value).intValue());
		}
		else if (value instanceof Number)
		{
			setFloat(((Number)value).floatValue());
		}
		else if (value instanceof Boolean)
		{
			setBool(((Boolean)value).booleanValue());
		}
		else if (value instanceof String)
		{
			// Only kind and objVal change, so intVal and floatVal keep what an earlier setter
			// left; readers parse the string instead.
			kind = KIND_STRING;
			objVal = value;
		}
		else
		{
			// On a fresh instance, null gives KIND_NONE, which reads as 0, false and an empty
			// string.
			kind = value == null ? KIND_NONE : KIND_OBJECT;
			objVal = value;
		}
		return this;
	}

	public static EventData of(int value)
	{
		return new EventData().setInt(value);
	}

	public static EventData of(float value)
	{
		return new EventData().setFloat(value);
	}

	public static EventData of(boolean value)
	{
		return new EventData().setBool(value);
	}

	public static EventData of(String value)
	{
		return new EventData().setObject(value);
	}

	public static EventData of(Object value)
	{
		return new EventData().setObject(value);
	}

	public static EventData ofInt(int value)
	{
		return of(value);
	}

	public static EventData valueOf(int value)
	{
		return of(value);
	}

	public static EventData wrap(int value)
	{
		return of(value);
	}

	public static EventData wrap(float value)
	{
		return of(value);
	}

	public static EventData wrap(boolean value)
	{
		return of(value);
	}

	public static EventData wrap(Object value)
	{
		return of(value);
	}

	public static EventData from(int value)
	{
		return of(value);
	}

	public static EventData from(float value)
	{
		return of(value);
	}

	public static EventData from(Object value)
	{
		return of(value);
	}

	public final boolean isInt()
	{
		return kind == KIND_INT;
	}

	public final boolean isBoolean()
	{
		return kind == KIND_BOOL;
	}

	public final int intValue()
	{
		if (kind == KIND_STRING)
		{
			try
			{
				// The string is trimmed and parsed: " 42 " gives 42, while "4.5" or "abc" throw
				// and give 0.
				return Integer.parseInt(((String)objVal).trim());
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
		return intVal;
	}

	public final int getInt()
	{
		return intValue();
	}

	public final int getCode()
	{
		return intValue();
	}

	public final float floatValue()
	{
		if (kind == KIND_STRING)
		{
			try
			{
				return Float.parseFloat(((String)objVal).trim());
			}
			catch (NumberFormatException e)
			{
				return 0.0f;
			}
		}
		return floatVal;
	}

	public final float getFloat()
	{
		return floatValue();
	}

	public final float getNumber()
	{
		return floatValue();
	}

	public final float getValue()
	{
		return floatValue();
	}

	public final boolean booleanValue()
	{
		if (kind == KIND_STRING)
		{
			// Any non-empty string is true, even "0" or "false".
			return ((String)objVal).length() > 0;
		}
		if (kind == KIND_OBJECT)
		{
			return objVal != null;
		}
		// Covers the int, float, bool and none kinds; 0.5f is true because floatVal is checked
		// even though intVal truncated to 0.
		return intVal != 0 || floatVal != 0.0f;
	}

	public final String stringValue()
	{
		if (kind == KIND_STRING)
		{
			return (String)objVal;
		}
		if (kind == KIND_INT || kind == KIND_BOOL)
		{
			return String.valueOf(intVal);
		}
		if (kind == KIND_FLOAT)
		{
			return String.valueOf(floatVal);
		}
		// KIND_OBJECT and KIND_NONE reach here; a null objVal yields an empty string.
		return objVal == null ? "" : objVal.toString();
	}

	/**
	 * Marks the event as handled; handlers posted to after this see isConsumed() true.
	 */
	public final int consume()
	{
		consumed = true;
		return 0;
	}

	public final boolean isConsumed()
	{
		return consumed;
	}

	@Override
	public String toString()
	{
		return stringValue();
	}
}

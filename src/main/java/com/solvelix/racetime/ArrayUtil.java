package com.solvelix.racetime;

import java.lang.reflect.Array;

/**
 * The runtime's static array and string helper: array lengths and resizing, string slicing with
 * negative positions counted from the end, splitting and joining, checked casts, logging and
 * errors, and the angle constants. The shared empty arrays are created by init(), which the
 * program's start calls before anything else.
 */
class ArrayUtil
{
	/** Degrees to radians. */
	static final float DEG_TO_RAD = 0.017453292f;
	static final float degToRad = DEG_TO_RAD;
	/** Radians to degrees. */
	static final float RAD_TO_DEG = 57.29578f;

	static float[] emptyFloats;
	static float[] EMPTY_FLOATS;
	static String[] emptyStrings;
	static String[] EMPTY_STRINGS;
	static String[] EMPTY;
	/** Placeholder colour, replaced by the caller before it is read. */
	static float[] defaultColor;
	/** Placeholder buffer, replaced by the caller before it is read. */
	static float[] buffer;

	// Creates the shared empty arrays.
	public static int init()
	{
		emptyFloats = new float[0];
		EMPTY_FLOATS = emptyFloats;
		defaultColor = emptyFloats;
		buffer = emptyFloats;
		emptyStrings = new String[0];
		EMPTY_STRINGS = emptyStrings;
		EMPTY = emptyStrings;
		return 0;
	}

	// ---- logging and errors

	public static int log(String message)
	{
		System.out.println(message);
		return 0;
	}

	public static int warn(String message)
	{
		System.out.println("Warning: " + message);
		return 0;
	}

	/** Throws a runtime error with the message; AppRuntime.handleError quits quietly on "". */
	public static int fail(String message)
	{
		throw new RuntimeException(message);
	}

	public static int error(String message)
	{
		return fail(message);
	}

	/** The current call stack as text, one frame per line. */
	public static String stackTrace()
	{
		StringBuilder text = new StringBuilder();
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();
		// Frame 0 is getStackTrace and frame 1 is this method.
		for (int i = 2; i < frames.length; i++)
		{
			text.append(frames[i].toString()).append('\n');
		}
		return text.toString();
	}

	// ---- casts

	/** Returns value if it is an instance of type, otherwise null. */
	public static Object cast(Class<?> type, Object value)
	{
		return type.isInstance(value) ? value : null;
	}

	public static Object castTo(Class<?> type, Object value)
	{
		return cast(type, value);
	}

	public static Object checkedCast(Class<?> type, Object value)
	{
		return cast(type, value);
	}

	// ---- lengths (a null array counts as empty)

	public static int length(Object array)
	{
		return array == null ? 0 : Array.getLength(array);
	}

	public static int length(Object[] array)
	{
		return array == null ? 0 : array.length;
	}

	public static int length(int[] array)
	{
		return array == null ? 0 : array.length;
	}

	public static int length(float[] array)
	{
		return array == null ? 0 : array.length;
	}

	public static int length(boolean[] array)
	{
		return array == null ? 0 : array.length;
	}

	public static int length(String text)
	{
		return text == null ? 0 : text.length();
	}

	public static int lengthOf(Object[] array)
	{
		return length(array);
	}

	// ---- arrays

	/**
	 * A new array of componentType and the given length, holding the old entries that fit. New
	 * slots of a String array hold "", others the type's default.
	 */
	public static Object resize(Object array, int newLength, Class<?> componentType)
	{
		Object result = Array.newInstance(componentType, newLength);
		int n = Math.min(length(array), newLength);
		if (n > 0)
		{
			System.arraycopy(array, 0, result, 0, n);
		}
		if (componentType == String.class)
		{
			for (int i = n; i < newLength; i++)
			{
				Array.set(result, i, "");
			}
		}
		return result;
	}

	public static String[] resize(String[] array, int newLength)
	{
		return (String[]) resize(array, newLength, String.class);
	}

	public static Object grow(Object array, int newLength, Class<?> componentType)
	{
		return resize(array, newLength, componentType);
	}

	public static Object resizeArray(Object array, int newLength, Class<?> componentType)
	{
		return resize(array, newLength, componentType);
	}

	public static Object ensureSize(Object array, int newLength, Class<?> componentType)
	{
		return resize(array, newLength, componentType);
	}

	public static String[] resizeStrings(String[] array, int newLength)
	{
		return resize(array, newLength);
	}

	public static String[] copyOf(String[] array, int newLength)
	{
		return resize(array, newLength);
	}

	/** A String array of the given length, every slot "". */
	public static String[] newStringArray(int length)
	{
		return resize((String[]) null, length);
	}

	/** Entries from..to-1 of array as a new array; negative positions count from the end. */
	public static Object sliceArray(Object array, int from, int to)
	{
		int len = length(array);
		int start = clampIndex(from, len);
		int end = clampIndex(to, len);
		if (end < start)
		{
			end = start;
		}
		Object result = Array.newInstance(array.getClass().getComponentType(), end - start);
		System.arraycopy(array, start, result, 0, end - start);
		return result;
	}

	public static int[] copyRange(int[] array, int from, int to)
	{
		return (int[]) sliceArray(array, from, to);
	}

	public static String[] copyRange(String[] array, int from, int to)
	{
		return (String[]) sliceArray(array, from, to);
	}

	// ---- strings

	// Brings a slice position into 0..len; a negative one counts from the end.
	static int clampIndex(int index, int len)
	{
		if (index < 0)
		{
			index += len;
			if (index < 0)
			{
				index = 0;
			}
		}
		else if (index > len)
		{
			index = len;
		}
		return index;
	}

	/** The characters from position from to the end; a negative from counts from the end. */
	public static String slice(String text, int from)
	{
		return slice(text, from, text.length());
	}

	/** The characters from..to-1; negative positions count from the end, "" if to comes first. */
	public static String slice(String text, int from, int to)
	{
		int len = text.length();
		int start = clampIndex(from, len);
		int end = clampIndex(to, len);
		return end > start ? text.substring(start, end) : "";
	}

	public static String sliceFrom(String text, int from)
	{
		return slice(text, from);
	}

	public static String substring(String text, int from)
	{
		return slice(text, from);
	}

	public static String substring(String text, int from, int to)
	{
		return slice(text, from, to);
	}

	/** With a negative count, the last -count characters (as slice). */
	public static String padLeft(String text, int count)
	{
		return slice(text, count);
	}

	/**
	 * Splits at every occurrence of separator, keeping empty parts, so n separators give n+1
	 * parts. An empty separator gives one part per character.
	 */
	public static String[] split(String text, String separator)
	{
		if (separator.length() == 0)
		{
			String[] chars = new String[text.length()];
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] = text.substring(i, i + 1);
			}
			return chars;
		}
		java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
		int start = 0;
		int at = text.indexOf(separator);
		while (at != -1)
		{
			parts.add(text.substring(start, at));
			start = at + separator.length();
			at = text.indexOf(separator, start);
		}
		parts.add(text.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	public static String join(String separator, String[] parts)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
			{
				text.append(separator);
			}
			text.append(parts[i]);
		}
		return text.toString();
	}

	/** The character codes of text. */
	public static int[] toCodes(String text)
	{
		int[] codes = new int[text.length()];
		for (int i = 0; i < codes.length; i++)
		{
			codes[i] = text.charAt(i);
		}
		return codes;
	}

	/** The text whose character codes are codes. */
	public static String fromCodes(int[] codes)
	{
		char[] chars = new char[codes.length];
		for (int i = 0; i < codes.length; i++)
		{
			chars[i] = (char) codes[i];
		}
		return new String(chars);
	}

	public static String intsToString(int[] codes)
	{
		return fromCodes(codes);
	}
}

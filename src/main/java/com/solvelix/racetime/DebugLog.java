package com.solvelix.racetime;

/** Static debug logging: log and error both print the message. */
class DebugLog
{
	public static int log(String message)
	{
		return ArrayUtil.log(message);
	}

	public static int error(String message)
	{
		return ArrayUtil.log("Error: " + message);
	}
}

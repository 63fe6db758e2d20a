package com.solvelix.racetime;

/**
 * The screen list under its other name: the statics are Listeners'. The one instance (set by
 * Listeners.init) lays the screens out again when native controls moved (refresh).
 */
class ScreenManager extends Listeners
{
	static ScreenManager instance;

	public static int getWidth()
	{
		return (int)getScreenWidth();
	}

	public static int getHeight()
	{
		return (int)getScreenHeight();
	}

	public final int refresh()
	{
		return relayout();
	}
}

package com.solvelix.racetime;

/**
 * The device side of the game: opens a web or store address in another app (the runtime's
 * OpenUrl, AppRuntime.setTitle, sends an ACTION_VIEW intent).
 */
class Device
{
	public static int openUrl(String url)
	{
		AppRuntime runtime = AppRuntime.getInstance();
		if (runtime != null)
		{
			runtime.setTitle(url);
		}
		return 0;
	}
}

package com.solvelix.racetime;

/**
 * The sound player under the name the menus use: every call is SoundPlayer's (inherited
 * statics), plus whether music is playing.
 */
class TweenFactory extends SoundPlayer
{
	public static boolean isMusicPlaying()
	{
		return music != null;
	}
}

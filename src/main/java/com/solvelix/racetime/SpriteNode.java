package com.solvelix.racetime;

/**
 * An entity with a set of display modes (one shown at a time) that can be switched on: activate
 * shows it, selectMode picks the mode. ToggleSprite builds on it.
 */
class SpriteNode extends Entity
{
	int mode = 0;
	boolean activated = false;

	public final int activate()
	{
		activated = true;
		setVisible(true);
		return 0;
	}

	public final int selectMode(int newMode)
	{
		mode = newMode;
		return 0;
	}

	@Override
	public int reset()
	{
		mode = 0;
		activated = false;
		return 0;
	}
}

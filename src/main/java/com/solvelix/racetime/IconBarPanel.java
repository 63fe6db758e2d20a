package com.solvelix.racetime;

/**
 * The icon bar's group-128 slot: the race screen shows it during the countdown and the race
 * (masks 148 and 180) and hides it on the results. It builds no widget of its own.
 */
class IconBarPanel extends SceneNode
{
	public final IconBarPanel setup(ScenePane pane)
	{
		super.attach(pane, 128, "panel");
		return this;
	}
}

/*
 * Settings scene attached as "settings". filter builds a 640x125 plain node holding a 70x70 dual
 * label with its pivot at the centre, onSpriteSet shrinks entity 10 to 0.3, and a press with event
 * type 10 opens the settings overlay.
 */
package com.solvelix.racetime;

class SettingsScreen extends SceneNode
{
	@Override
	public final int onPress(int eventType, EventData x, EventData y)
	{
		if (eventType == 10)
		{
			new SettingsOverlay().showSettings(false);
		}
		return 0;
	}
	
	@Override
	public final int onSpriteSet(Entity root)
	{
		Entity spr = root.lookup(10, true);
		spr.setScale(0.3f);
		return 0;
	}
	
	@Override
	public final UiNode filter(UiNode root, boolean pressed)
	{
		return UiNode.createDualLabel(UiNode.createPlain(root, 0.0f, 0.0f, 640.0f, 125.0f, 1730, 10).setEnabled(false), 0.0f, 0f, 70.0f, 70.0f, 746, 10, "settings_icon", "click", false, 0.0f, false).setPivot(0.5f, 0.5f);
	}
	
	public final SettingsScreen setup(ScenePane panel)
	{
		super.attach(panel, 2, "settings");
		setAnimType(1);
		setFrameIndex(10);
		return this;
	}
}

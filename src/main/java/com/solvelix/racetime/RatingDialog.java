/*
 * Shows a modal rating prompt: a half-transparent cover with a strip holding a title and three
 * buttons, slid in as entity 10 and added to Listeners. A button event (ids 20, 30, 40) records
 * the player's choice in GarageStats and calls close. close starts the slide-out, and onTick takes
 * the dialog out of Listeners once that animation ends. show must run first, since it sets panel.
 */
package com.solvelix.racetime;

/**
 * Asks the player to rate the game (MenuScreen opens it when GarageStats.shouldShowRateDialog
 * says so). RATE opens the store page and NO THANKS stop the asking (GarageStats.resetProgress);
 * LATER asks again after the wait (GarageStats.startRateTimer). The device back key is LATER.
 */
class RatingDialog extends RaceNode
{
	/**
	 * The root entity (id 10) that slides in and out; null until show runs.
	 */
	Entity panel = null;
	/**
	 * Set once by close: stops a second slide-out and tells onTick to remove the dialog.
	 */
	boolean closing = false;

	public final int buildScreen()
	{
		UiNode root = UiNode.createPlain(getSlotB(), 0.0f, 0.0f, 640.0f, 960.0f, 0, 10);
		UiNode.createColorPanel(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 10, 0).setAlpha(0.5f);
		UiNode strip = UiNode.createImageNode(root, 0.0f, 0.0f, 640.0f, 400.0f, 94, 10, "strip", 0, 0.5f, 0.5f, 1.0f, 1.0f, 0xffffff).setColor(0x61aa);
		UiNode.createSprite(strip, 0.0f, 40.0f, 600.0f, 160.0f, 26, 10, "Enjoying Race Time?\nPlease rate it!", "hdr", 36.0f, 0xffffff, 0, 0, true);
		// The buttons' event ids are 20 for RATE, 30 for LATER and 40 for NO THANKS, which
		// onNodeEvent matches on.
		UiNode.createSprite(UiNode.createPlainFull(strip, 0.0f, 240.0f, 320.0f, 100.0f, 26, 20, "button_play", "click", false, 0.0f, true), 0.0f, 3.0f, 320.0f, 100.0f, 30, 20,
				"RATE", "hdr", 44.0f, 0xffffff, 0, 0, false);
		UiNode.createSprite(UiNode.createPlainFull(root, 0.0f, -1.0f, 320.0f, 100.0f, 332, 30, "button_login", "click", false, 0.0f, true), 0.0f, 3.0f, 320.0f, 100.0f, 30, 30,
				"LATER", "hdr", 36.0f, 0xffffff, 0, 0, false);
		UiNode.createSprite(UiNode.createPlainFull(root, 0.0f, -1.0f, 320.0f, 100.0f, 340, 40, "button_login", "click", false, 0.0f, true), 0.0f, 3.0f, 320.0f, 100.0f, 30, 40,
				"NO THANKS", "hdr", 36.0f, 0xffffff, 0, 0, false);
		updateFrame(0.0f);
		return 0;
	}

	public final RatingDialog show()
	{
		super.setName("rating");
		buildScreen();
		refreshRoot();
		panel = getEntity(10, true);
		panel.transitionIn("", 0.25f, false);
		Listeners.add(this);
		setActive(true);
		return this;
	}

	@Override
	public final int onNodeEvent(int id, EventData x, EventData y)
	{
		if (id == 20 && !closing)
		{
			GarageStats.resetProgress(true);
			Device.openUrl("https://play.google.com/store/apps/details?id=com.example.game");
			close();
		}
		else if (id == 30)
		{
			GarageStats.startRateTimer();
			close();
		}
		else if (id == 40)
		{
			GarageStats.resetProgress(true);
			close();
		}
		return 0;
	}

	@Override
	public final boolean isSelectable()
	{
		if (!closing)
		{
			GarageStats.startRateTimer();
			close();
		}
		// Returns true even while closing, so the key counts as taken.
		return true;
	}

	@Override
	public final int onTick(float dt)
	{
		// Removal waits for the 0.25 second slide-out to finish, so the dialog stays drawn until
		// it has left.
		if (closing && !panel.isAnimating(0))
		{
			Listeners.remove(this, true);
		}
		return 0;
	}

	public final int close()
	{
		if (!closing)
		{
			closing = true;
			panel.transitionOut("", 0.25f, false, false);
		}
		return 0;
	}
}

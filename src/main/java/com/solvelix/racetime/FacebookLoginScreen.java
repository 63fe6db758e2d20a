/*
 * Shows a dimmed "Connecting..." strip with a spinning image while a Facebook login runs, then
 * fades out and dismisses itself. startFacebookLogin builds the layout, starts the fades and
 * spinner, shows the screen and sets loginStep to 1. onTick then starts the login after a short
 * delay and waits for it to end. Once loginDone is set, onTick fades the strip and panel and
 * dismisses the screen when the panel stops playing.
 */
package com.solvelix.racetime;

class FacebookLoginScreen extends RaceNode
{
	boolean loginDone = false;
	/**
	 * 0 is idle, 1 waits for the start delay, and 2 waits for the login to end.
	 */
	int loginStep = 0;
	/**
	 * Never reset, so the 0.3 s delay and the 30 s limit are both counted from the first tick
	 * rather than from the beginLogin call.
	 */
	float elapsed = 0;

	@Override
	public final boolean isSelectable()
	{
		return true;
	}

	@Override
	public final DiffState getState()
	{
		return sceneState;
	}

	/** The dim panel (1) is a colour rectangle (type 1001). */
	public final Entity getOverlay(int label, boolean required)
	{
		return findRect(label, required);
	}

	/** The spinner (120) is an image (type 1009). */
	public final Entity getNode(int label, boolean required)
	{
		return getSpriteFactoryOf(label, required);
	}

	@Override
	public final int onTick(float dt)
	{
		if (loginDone)
		{
			Entity spinner0 = getOverlay(1, false);
			// Dismissal waits until the panel no longer reports animation 0 playing, such as the
			// 0.25 s fade started when loginDone was set.
			if (!spinner0.isPlaying(0))
			{
				ScreenManager.dismiss(this, true);
			}
		}
		else
		{
			elapsed += dt;
			if (loginStep == 1)
			{
				if (elapsed >= 0.3f)
				{
					loginStep = 2;
					FacebookAccount.beginLogin(true, false);
				}
			}
			else if (loginStep == 2)
			{
				// Wait for login to finish
				if (!FacebookAccount.isLoginInProgress() && !AccountManager.hasUpcallPending() || elapsed >= 30.0f)
				{
					// Reached when the login is idle with no upcall pending, or when 30 s have
					// passed: the || binds last, so the timeout ends the wait even while the login
					// is still running.
					loginStep = 0;

					// Log the login event
					if (FacebookBridge.isEnabled() && FacebookBridge.isAvailable())
					{
						EventBundle ev = EventDispatcher.createEvent("login");
						ev.putString("userLoginType", "FACEBOOK");
						ev.send();
					}

					loginDone = true;
				}
			}
			if (loginDone)
			{
				ProgressBar panel0 = getProgressBar(100, false);
				panel0.fadeTo("", 0.25f, false, false);
				Entity spinner1 = getOverlay(1, false);
				spinner1.fadeTo("", 0.25f, false, false);
			}
		}
		return 0;
	}

	public final FacebookLoginScreen startFacebookLogin()
	{
		setTag("facebook");
		// Without startup readiness the screen shows a message and dismisses at once, never
		// entering the login steps.
		if (!Startup.isReady())
		{
			MessageDialog dlg0 = new MessageDialog();
			MessageDialog.show("Please connect to the internet and try again", true, "", "OK");
			loginDone = true;
			ScreenManager.dismiss(this);
		}
		else
		{
			buildLayout();
			copyState();
			refreshRoot();
			ProgressBar panel0 = getProgressBar(100, false);
			panel0.setVisible(true);
			panel0.fadeTo("", 0.25f, false);
			Entity spinner0 = getOverlay(1, false);
			spinner0.fadeTo("", 0.25f, false);
			Entity spinner1 = getNode(120, true);
			RotateTween.start(spinner1, 1.0f, -1);
			ScreenManager.show(this);
			loginStep = 1;
		}
		return this;
	}

	@Override
	public final int buildLayout()
	{
		UiNode root = getSlotB();
		UiNode panel0 = UiNode.createColorPanel(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 1, 0);
		panel0.setAlpha(0.33f);
		panel0.setEnabled(false);
		UiNode.createDualLabel(root, 0.0f, 0.0f, 640.0f, 960.0f, 0, 2, "", "", false, 0.0f, false);
		// Label numbers here match the lookups: 1 is the dim panel, 100 is the strip read by
		// getProgressBar, and 120 is the spinner image that startFacebookLogin rotates.
		UiNode rect0 = UiNode.createImageNode(root, 0.0f, -30.0f, 640.0f, 200.0f, 70, 100, "strip", 0, 0.5f, 0.5f, 1.0f, 1.0f, 16777215);
		rect0.setColor(25002);
		rect0.setEnabled(false);
		UiNode.createSprite(rect0, 0.0f, -42.0f, 400.0f, 32.0f, 126, 110, "Connecting...", "hdr", 32.0f, 16777215, -1, 0, false);
		UiNode.createTextLabel(rect0, 0.0f, 26.0f, 64.0f, 64.0f, 126, 120, "spinner2", -1, 0.5f, 0.5f, 1.0f, 1.0f);
		updateFrame(0.0f);
		return 0;
	}

	static DiffState sceneState;
}

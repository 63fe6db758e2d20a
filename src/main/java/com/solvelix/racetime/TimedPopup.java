/*
 * Popup that fades its renderer in, then either counts down a timer and dismisses itself or waits
 * for its animation to end and calls onShowFinished.
 */
package com.solvelix.racetime;

class TimedPopup extends RaceNode
{
	boolean pending = false;
	float timer = 0;

	public final TimedPopup withName(String name)
	{
		setTag(name);
		return this;
	}

	@Override
	public float getSavedScale(float fadeTime)
	{
		if (fadeTime < 0)
		{
			fadeTime = 0.3f;
		}
		// Without an active node there is no fade, and 0 is returned as the fade time.
		if (RaceNode.getActiveNode() != null)
		{
			getRenderer().setY(0);
			FloatTween.createFor(getRenderer(), 1, fadeTime, 65538);
		}
		else
		{
			fadeTime = 0;
		}
		pending = true;
		return fadeTime;
	}

	public final int setPending(boolean active)
	{
		pending = active;
		return 0;
	}

	public final int setTimer(float time)
	{
		timer = time;
		return 0;
	}

	@Override
	public final int onFade(float fadeTime)
	{
		if (fadeTime < 0)
		{
			fadeTime = 0.3f;
		}
		// A negative time becomes 0.3 s, so onFade(-1) dismisses after 0.3 s of ticks, while 0
		// dismisses at once.
		if (fadeTime == 0)
		{
			ScreenManager.dismiss(this);
		}
		else
		{
			setHidden(false);
			pending = true;
			setAlpha(-1000);
			setTimer(fadeTime);
		}
		return 0;
	}

	public final int onShowFinished()
	{
		return 0;
	}

	@Override
	public final int tick(float dt)
	{
		super.tick(dt);
		if (pending)
		{
			// With the timer running, tick dismisses once the timer reaches 0. Otherwise it clears
			// pending after renderer animation 0 stops and then calls onShowFinished.
			if (timer > 0)
			{
				timer -= dt;
				if (timer <= 0)
				{
					ScreenManager.dismiss(this);
				}
			}
			else
			{
				Entity anim0 = getRenderer();
				if (!anim0.isPlaying(0))
				{
					pending = false;
					onShowFinished();
				}
			}
		}
		return 0;
	}
}

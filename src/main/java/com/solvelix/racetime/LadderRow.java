/*
 * A row on a vertical ladder whose fractional position maps to a Y coordinate. move chooses
 * between an instant jump, an entrance animation and a timed linear glide. update advances the
 * glide only while the track runs, and calls onLanding when the glide ends, which subclasses use
 * to chain further moves.
 */
package com.solvelix.racetime;

class LadderRow extends Entity
{
	RaceLayer track = null;

	// Slot information.
	boolean landed = false;
	int slot = 0;
	/**
	 * -999 marks a row that was never placed, and move checks for it to play the entrance
	 * animation.
	 */
	float position = -999.0f;

	// Target position.
	float offset = 0;

	// Animation properties.
	float pendingTime = 0.0f;
	float totalTime = 0.0f;
	float distance = 0.0f;
	float targetHeight = 0.0f;

	public int onLanding()
	{
		return 0;
	}

	@Override
	public int reset()
	{
		setFrame(getFrame(), 0.0f);
		updateLayout();

		return 0;
	}

	public final LadderRow init(RaceLayer race, Entity parent, int id, UiNode parent_node, float slot)
	{
		super.setPoolType(-1);
		super.initLayout(parent, id, parent_node, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0, 1.0f, 16777215);
		bindNode(parent_node, parent, race.getBuilder());

		track = race;
		this.slot = (int)slot;

		return this;
	}

	/**
	 * landed makes this act only once. When the track is hidden, the row is removed at once
	 * instead of tweened.
	 */
	public int pop()
	{
		if (landed == false)
		{
			landed = true;

			if (track.isVisible())
				FloatTween.createFor(this, 0.0f, 0.4f, 524296);
			else
				remove();
		}

		return 0;
	}

	public int updateLayout()
	{
		// Rows are centered in their band: position 2 with rowHeight 40 gives Y 100.
		setY(track.rowHeight * (position + 0.5f));
		updateVisibility();

		return 0;
	}

	public final boolean isAnimating()
	{
		if (pendingTime > 0.0f)
			return true;
		return false;
	}

	public int setPosition(float height)
	{
		position = height;
		updateLayout();

		return 0;
	}

	/**
	 * Moving to the current position does nothing. A positive timing stores the gap for update to
	 * close; otherwise the row jumps there and any glide is cancelled.
	 */
	public final int moveTo(float height, float timing)
	{
		if (position != height)
		{
			if (timing > 0)
			{
				pendingTime = timing;
				totalTime = timing;

				distance = position - height;
				targetHeight = height;
			}
			else
			{
				pendingTime = 0.0f;
				setPosition(height);
			}
		}

		return 0;
	}

	public int move(float slot, boolean jail)
	{
		offset = slot;
		if (jail == true)
		{
			// Jail only applies between the player mark and the time limit.
			if (this.slot > track.playerMark && this.slot < track.timeLimit)
			{
				// Only rows whose slot lies strictly between playerMark and timeLimit are placed
				// one less, and they move the player racer to the requested offset.
				slot -= 1;

				if (track.playerRacer != null)
					track.playerRacer.setPosition(offset);
			}
			setPosition(slot);
		}
		else if (position == -999)
		{
			animateIn("", 0.4f, false);
			setPosition(slot);
		}
		else
		{
			// The glide takes 0.3 seconds per row, so moving 4 rows takes 1.2 seconds.
			float delta = FloatMath.abs(offset - position);
			moveTo(offset, delta * 0.30f);
		}

		return 0;
	}

	@Override
	public int update(float dt)
	{
		if (pendingTime > 0.0f && track.running)
		{
			pendingTime -= dt;
			if (pendingTime <= 0.0f)
			{
				setPosition(targetHeight);

				onLanding();
			}
			else
			{
				// progress runs from 1 down to 0, so a glide from 5 to 2 over 0.9 s is at 4 after
				// 0.3 s.
				float progress = pendingTime / totalTime;
				setPosition(targetHeight + (progress * distance));
			}
		}

		return 0;
	}

	public int updateVisibility()
	{
		float height = track.getHeight();
		// A row stays visible up to a quarter of the view height beyond either edge of the
		// scrolled area.
		float min = track.trackView.getScrollY() - height * 0.25f;
		float max = track.trackView.getScrollY() + height * 1.25f;
		float position = getY();

		if (position > min && position < max)
			setVisible(true);
		else
			setVisible(false);

		return 0;
	}
}

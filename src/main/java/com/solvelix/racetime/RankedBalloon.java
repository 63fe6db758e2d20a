/*
 * A leaderboard balloon that climbs the ladder one row at a time and shows a division badge. Each
 * landing swaps it with the row above, using shorter steps the farther it still has to go, and
 * updates the division from that row's slot. Once it reaches its target offset, it sets the track
 * time limit and stops its sound. updateDivision reacts only to changes: it animates the matching
 * badge in and the others out, and plays a sound and a particle effect when given a popup duration
 * while the track is visible.
 */
package com.solvelix.racetime;

class RankedBalloon extends BalloonEntity
{
	/**
	 * -1 means no division, so the first call with a slot inside a division always animates.
	 */
	int division = -1;
	boolean active = true;
	SoundTask soundHandle = null;

	/**
	 * Slots at or below each threshold, checked in order, give divisions 0, 1 or 2, and anything
	 * above gives -1. delay postpones every animation, and popup is their duration.
	 */
	public final int updateDivision(int slot, float delay, float popup)
	{
		int division = -1;
		if (slot <= GarageStats.getDivisionThreshold(null, 0))
			division = 0;
		else if (slot <= GarageStats.getDivisionThreshold(null, 1))
			division = 1;
		else if (slot <= GarageStats.getDivisionThreshold(null, 2))
			division = 2;

		if (division != this.division)
		{
			this.division = division;

			FittedLabel div_gold = titleLabel.findImage(1290, true);
			FittedLabel div_silver = titleLabel.findImage(1291, true);
			FittedLabel div_bronze = titleLabel.findImage(1292, true);

			if (this.division == 0)
			{
				div_gold.stopAnimations();
				div_silver.stopAnimations();
				div_bronze.stopAnimations();

				Element t;

				t = div_gold.animateIn("", popup, false);
				t.setDelay(delay);
				t = div_gold.animatePulse("", popup, 1.25f);
				t.setDelay(delay);
				t = div_silver.animateOut("", popup, false, false);
				t.setDelay(delay);
				t = div_bronze.animateOut("", popup, false, false);
				t.setDelay(delay);
			}
			else if (this.division == 1)
			{
				div_gold.stopAnimations();
				div_silver.stopAnimations();
				div_bronze.stopAnimations();

				Element t;

				t = div_gold.animateOut("", popup, false, false);
				t.setDelay(delay);
				t = div_silver.animateIn("", popup, false);
				t.setDelay(delay);
				t = div_silver.animatePulse("", popup, 1.25f);
				t.setDelay(delay);
				t = div_bronze.animateOut("", popup, false, false);
				t.setDelay(delay);
			}
			else if (this.division == 2)
			{
				div_gold.stopAnimations();
				div_silver.stopAnimations();
				div_bronze.stopAnimations();

				Element t;

				t = div_gold.animateOut("", popup, false, false);
				t.setDelay(delay);
				t = div_silver.animateOut("", popup, false, false);
				t.setDelay(delay);
				t = div_bronze.animateIn("", popup, false);
				t.setDelay(delay);
				t = div_bronze.animatePulse("", popup, 1.25f);
				t.setDelay(delay);
			}
			else
			{
				div_gold.stopAnimations();
				div_silver.stopAnimations();
				div_bronze.stopAnimations();

				div_gold.setVisible(false);
				div_silver.setVisible(false);
				div_bronze.setVisible(false);
			}

		    // init2 passes a popup of 0, so the initial division appears without sound or
		    // particles.
		    if (this.division >= 0 && popup > 0.0f && track.isVisible())
		    {
				TweenFactory.play("win_prize", delay * 0.30f, 0, 0, false);

			    JsonAnimation anim = null;
			    if (this.division == 0)
			    	anim = JsonAnimation.spawn(div_gold, 0, div_gold.getWidth() / 2.0f, div_gold.getHeight() / 2.0f, "division", div_gold.getFrame().getPixelWidth() * 0.6f, div_gold.getFrame().getPixelHeight() * 0.6f);
			    else if (this.division == 1)
			    	anim = JsonAnimation.spawn(div_silver, 0, div_silver.getWidth() / 2.0f, div_silver.getHeight() / 2.0f, "division", div_silver.getFrame().getPixelWidth() * 0.6f, div_silver.getFrame().getPixelHeight() * 0.6f);
			    else if (this.division == 2)
			    	anim = JsonAnimation.spawn(div_bronze, 0, div_bronze.getWidth() / 2.0f, div_bronze.getHeight() / 2.0f, "division", div_bronze.getFrame().getPixelWidth() * 0.6f, div_bronze.getFrame().getPixelHeight() * 0.6f);

			    anim.setStartDelay(delay);
			    anim.setCompleted(true);
			    anim.setMirrored(false);
		    }
		}

		return 0;
	}

	public final RankedBalloon init2(RaceLayer race, Entity parent, int id, UiNode parent_node, ProfileAvatar result)
	{
		super.init(race, parent, id, parent_node, result);
		updateDivision(slot, 0.0f, 0.0f);

		return this;
	}

	@Override
	public final int onLanding()
	{
		// The distance is counted in whole rows between the current position and the target
		// offset.
		int distance = FloatMath.abs((int)position - (int)offset);
		if (distance > 0)
		{
			LadderRow rs = this.track.findSegment((int)(position - 1));
			if (rs != null)
			{
				DivisionHeader dh = (DivisionHeader)ArrayUtil.cast(DivisionHeader.class, rs);
				if (dh != null)
				{
					// When a division header is above, the header moves down over 1.25 s while
					// this balloon rises in 1 s, and the badge change waits 1 s.
					rs.moveTo(position, 1.0f * 1.25f);
					moveTo(position - 1, 1.0f);

					updateDivision(rs.slot, 1.0f, 0.3f);
				}
				else
				{
					// Farther targets get shorter steps. Distance 3 gives 0.6 s for this balloon
					// and 0.75 s for the row it passes, and 9 or more gives 0.15 s.
					float length = 0.50f;
					if (distance == 1)		length = 0.80f;
					else if (distance == 2)	length = 0.70f;
					else if (distance == 3)	length = 0.60f;
					else if (distance == 4)	length = 0.50f;
					else if (distance == 5)	length = 0.40f;
					else if (distance == 6)	length = 0.30f;
					else if (distance == 7)	length = 0.25f;
					else if (distance == 8)	length = 0.20f;
					else 					length = 0.15f;

					rs.moveTo(position, length * 1.25f);
					moveTo(position - 1, length);

					updateDivision(rs.slot, 0.0f, 0.3f);
				}
				if (track.isVisible())
					track.setTimeLimit((float)rs.slot);
			}
			else
				moveTo(position - 1, 0.5f);
		}
		else
		{
			// The target is reached, so this slot becomes the time limit and any sound tied to the
			// climb stops.
			track.setTimeLimit((float)slot);
			active = false;

			if (null != soundHandle)
			{
				soundHandle.stop();
				soundHandle.recycle();
				soundHandle = null;
			}
		}

		return 0;
	}

	@Override
	public final int setPosition(float slot)
	{
		super.setPosition(slot);

		if (this.isAnimating() == true)
		{
			// While gliding, adding 1.99 raises the draw order above the rows being passed:
			// position 3.2 gives 5 instead of 3.
			final float felt = 1.99f;
			setZOrder((int)(position + felt));
		}

		return 0;
	}

	@Override
	public final int setHighlight(boolean highlight)
	{
		if (highlight)
		{
			titleLabel.setColor(0xffc63b);
			nameLabel.setColor(0xffc63b);
			scoreLabel.setColor(0xffc63b);
		}
		else
		{
			titleLabel.setColor(0x74d9ff);
			nameLabel.setColor(0x74d9ff);
			scoreLabel.setColor(0x74d9ff);
		}

		return 0;
	}
}

/*
 * Shows one leaderboard entry as a ladder row: a balloon carrying a car sprite, with name, time,
 * avatar and rank badge. setRaceInfo stores the entry, derives the row's slot from it and fills
 * the labels. Each frame, layoutBalloon picks a horizontal marker. setPosition and layoutBalloon
 * record vertical and horizontal jumps in slackBelow and slackAbove, and update turns them into a
 * tilt of the sprite before clearing them. Touch handlers toggle a highlight color, and a tap
 * opens a result screen for entries that have a user id.
 */
package com.solvelix.racetime;

class BalloonEntity extends LadderRow
{
	CarView		sprite			= null;
	ProfileAvatar			race			= null;
	CarData			carModel		= null;
	ProgressBar			titleLabel		= null;
	FittedLabel		nameLabel		= null;
	FittedLabel		scoreLabel		= null;

	/**
	 * Horizontal and vertical movement since the last tilt. Zero means nothing has been recorded
	 * yet, and update or reset clears both.
	 */
	float slackAbove = 0.0f;
	float slackBelow = 0.0f;

	/**
	 * A null entry leaves slot, car and labels unchanged. Larger values give smaller slots: value
	 * 60000 yields slot 3540000.
	 */
	public final int setRaceInfo(ProfileAvatar race)
	{
		this.race = race;
		if (this.race != null)
		{
			this.slot = 3600000 - this.race.value;

			carModel = CarRegistry.findCarById(race.count, true);

			refreshLabels();
		}

		return 0;
	}

	/**
	 * Does nothing when no entry is set. An entry with an empty user id shows only a player count
	 * and hides the avatar; any other entry fills name, time, avatar, car and rank.
	 */
	public final int refreshLabels()
	{
		if (race != null)
		{
			if (race.userId.length() == 0)
			{
				findLabel(1280, true).setText(AppUtils.formatThousands(race.level) + " players");
				findText(1220, true).setVisible(false);
			}
			else
			{
				findLabel(1280, true).setText("");
				findText(1220, true).setVisible(true);

				// Versus artwork is used when the entry's user id equals the track's raceName,
				// with a second balloon image when the entry is local.
				if (race.userId.compareTo(track.raceName) == 0)
				{
					if (race.isLocal == true)
						findPanel(1210, true).setImage("lb_balloon_vs2");
					else
						findPanel(1210, true).setImage("lb_balloon_vs");
					findImage(1211, true).setImage("lb_balloon_arrow_vs");
					findImage(1250, true).setImage("lb_versus");
				}
				else
				{
					findPanel(1210, true).setImage("lb_balloon");
					findImage(1211, true).setImage("lb_balloon_arrow");
					findImage(1250, true).setImage("");
				}

				findLabel(1260, true).setText(race.name);
				findLabel(1260, true).setAutoFit(true);
				// The time label formats the derived slot, not the raw value, and a zero value
				// shows None.
				if (race.value != 0)
					findLabel(1270, true).setText(AppUtils.formatLapTime(slot, false));
				else
					findLabel(1270, true).setText("None");

				refreshSprite();
				findText(1220, true).setProfile(race.userId, race.fbId, race.fbName, race.email, race.gender);

				sprite.setThrusting(true);
				sprite.startFlames();

				// Rank 0 leaves the trophy image and all rank labels as they were.
				int rank = race.level;
				if (rank != 0)
				{
					// Show the medal in the appropriate level.
					String trophy = "";
					// The thresholds are checked in order, so a rank at or below the first gets
					// gold. A rank above all three gets no trophy.
					if (rank <= track.lanePositions[0])
						trophy = "trophy_gold";
					else if (rank <= track.lanePositions[1])
						trophy = "trophy_silver";
					else if (rank <= track.lanePositions[2])
						trophy = "trophy_bronze";

					// All five rank labels are cleared first, so only the one chosen below keeps
					// text.
					findLabel(1240, true).setText("");
					findLabel(1241, true).setText("");
					findLabel(1242, true).setText("");
					findLabel(1243, true).setText("");
					findLabel(1244, true).setText("");
					if (trophy.length() != 0)
					{
						findImage(1230, true).setImage(trophy);

						// Trophy ranks use label 1240 for a single digit and label 1241 otherwise.
						if (rank < 10)
							findLabel(1240, true).setText(String.valueOf(rank));
						else
							findLabel(1241, true).setText(String.valueOf(rank));
					}
					else
					{
						findImage(1230, true).setImage("");

						// Without a trophy, the label is chosen by magnitude: ordinals below
						// 10000, the plain number below 100000, then thousands or millions with
						// one decimal. For example, rank 250000 shows formatDecimal(250, 1)
						// followed by k.
						if (rank < 100)
							findLabel(1242, true).setText(AppUtils.formatOrdinal(rank, true));
						else if (rank < 1000)
							findLabel(1243, true).setText(AppUtils.formatOrdinal(rank, true));
						else if (rank < 10000)
							findLabel(1244, true).setText(AppUtils.formatOrdinal(rank, true));
						else if (rank < 100000)
							findLabel(1244, true).setText(String.valueOf(rank));
						else if (rank < 1000000)
							findLabel(1244, true).setText(AppUtils.formatDecimal((float)rank * 0.001f, 1) + "k");
						else if (rank < 100000000)
							findLabel(1243, true).setText(AppUtils.formatDecimal((float)rank * 0.000001f, 1) + "m");
						else
							findLabel(1244, true).setText(AppUtils.formatDecimal((float)rank * 0.000001f, 1) + "m");
					}
				}
			}
		}

		return 0;
	}

	public int refreshSprite()
	{
		sprite.setCar(carModel);

		return 0;
	}

	public final int layoutBalloon()
	{
		// The local offset shadows the inherited offset field, which is read below as this.offset.
		float moffset = track.getLaneOffset(getY());

		float offset = 0.0f;
		if (race == null)
			offset = track.markerCenter + moffset;
		else if (race.isLocal == true)
		{
			offset = track.markerLeft + moffset;
			setLimits(track.markerLeft, offset + 5.0f);
		}
		// Odd offsets use the center marker.
		else if ((int)this.offset % 2 == 1)
		{
			offset = track.markerCenter + moffset;
			setLimits(track.markerCenter, offset - 5.0f);
		}
		else
		{
			// Reached for even offsets, and also for negative odd ones, whose remainder in Java is
			// -1.
			offset = track.markerRight + moffset;
			setLimits(track.markerRight, offset - 5.0f);
		}

		// Only the first horizontal shift while the race runs is kept until update consumes it.
		if (track.running == true && slackAbove == 0.0f)
			slackAbove = getX() - offset;

		setX(offset);

		return 0;
	}

	/**
	 * The sprite must be found before setRaceInfo, because refreshLabels and refreshSprite use it.
	 * hitTest stays false until titleLabel is set below. Subclass overrides of reset and
	 * refreshSprite are the ones that run here.
	 */
	public final BalloonEntity init(RaceLayer race, Entity parent, int id, UiNode parent_node, ProfileAvatar result)
	{
		super.init(race, parent, id, parent_node, 0.0f);

		sprite = findSprite(1205, false);

		setRaceInfo(result);
		setAnchor(sprite.getX()/getWidth(),sprite.getY()/getHeight());
		setTouchEnabled(true);

		titleLabel = findPanel(1210, true);
		nameLabel = findImage(1211, true);
		scoreLabel = findImage(1221, true);

		reset();

		return this;
	}

	@Override
	public final boolean hitTest(float px, float py, float vx, float vy)
	{
		// Accepts a point that lies over either the balloon panel or the car sprite.
		return titleLabel != null && (titleLabel.hitTest(px, py, vx, vy) || sprite.hitTest(px, py, vx, vy));
	}

	@Override
	public final int update(float dt)
	{
		super.update(dt);

		layoutBalloon();

		if (sprite != null)
		{
			// This adds a positive amount whenever the marker has width and dt is positive, so the
			// tilt below then runs every frame.
			slackBelow += track.leftMarker.getWidth() * dt * 0.50f;

			if (slackBelow != 0.0f)
			{
				sprite.shiftParts(slackAbove, slackBelow);

				// Tilt the sprite toward its movement.
				double angle = Math.atan2(slackAbove, slackBelow);
				// The angle is atan2 of horizontal over vertical movement: a slackAbove of 0 gives
				// 0 degrees, and equal values give 45.
				sprite.setRotation((float)(angle * ArrayUtil.RAD_TO_DEG));

				slackAbove = 0.0f;
				slackBelow = 0.0f;
			}
		}

		return 0;
	}

	@Override
	public final int onPress(float px, float py)
	{
		setHighlight(true);

		return 0;
	}

	@Override
	public int setPosition(float slot)
	{
		// The old Y is read before the base class moves the row, so the vertical jump can be
		// measured.
		float prev = getY();

		super.setPosition(slot);
		// Adding 0.5 rounds a positive position for draw order, so 3.6 gives 4.
		setZOrder((int)(position + 0.50f));

		if (track.running == true && slackBelow == 0.0f)
			slackBelow = prev - getY();

		return 0;
	}

	@Override
	public final int onRelease(float px, float py)
	{
		if (hitTest(px, py, 0.0f, 0.0f))
			setHighlight(true);
		else
			setHighlight(false);

		return 0;
	}

	@Override
	public final int onDrag(float px, float py)
	{
		if (hitTest(px, py, 0.0f, 0.0f))
			setHighlight(true);
		else
			setHighlight(false);

		return 0;
	}

	@Override
	public final int onTap(float px, float py)
	{
		// Entries without a user id open nothing, and the highlight is cleared either way.
		if (hitTest(px, py, 0.0f, 0.0f) && race != null && race.userId.length() != 0)
		{
			RaceResultScreen result = new RaceResultScreen();
			result.show(race);
		}

		setHighlight(false);

		return 0;
	}

	@Override
	public final int deselect()
	{
		setHighlight(false);
		return 0;
	}

	@Override
	public int reset()
	{
		super.reset();
		// Re-runs the marker choice after the base layout moves the row, then drops any movement
		// recorded in the meantime.
		layoutBalloon();

		slackAbove = 0.0f;
		slackBelow = 0.0f;

		return 0;
	}

	public final int setLimits(float min, float max)
	{
		return 0;
	}

	/**
	 * Looks up a child by a key that combines 2000 with the element id. findText does the same
	 * with 2001 and AvatarPortrait.
	 */
	public CarView findSprite(int element_name, boolean recursive)
	{
		return (CarView)ArrayUtil.cast(CarView.class, findChild(EventCodes.combine(2000, element_name), recursive, 0));
	}
	
	public final AvatarPortrait findText(int element_name, boolean recursive)
	{
		return (AvatarPortrait)ArrayUtil.cast(AvatarPortrait.class, findChild(EventCodes.combine(2001, element_name), recursive, 0));
	}

	/**
	 * Colors the elements found as 1210, 1211 and 1221, so init must have run first.
	 */
	public int setHighlight(boolean highlight)
	{
		if (highlight)
		{
			titleLabel.setColor(0xffc63b);
			nameLabel.setColor(0xffc63b);
			scoreLabel.setColor(0xffc63b);
		}
		else
		{
			titleLabel.setColor(0xd4f2fe);
			nameLabel.setColor(0xd4f2fe);
			scoreLabel.setColor(0xd4f2fe);
		}

		return 0;
	}
}

/*
 * A balloon for the local player with no leaderboard entry. It shows the car selected in the
 * garage, re-reads it whenever event 1010 fires on its timer, and sits at a fixed height. release
 * cancels that timer.
 */
package com.solvelix.racetime;

class PlayerBalloon extends BalloonEntity implements EventCallback
{
	/**
	 * The timer is created once and reused; each call adds another event to listen for.
	 */
	public final int startTimer(int eventid)
	{
		if (timer == null)
			timer = EventTimer.create((EventCallback)this);
		timer.listen(eventid);

		return 0;
	}

	EventTimer	timer	= null;

	@Override
	public final int onEvent(int eventid, EventData ev0, EventData ev1, EventData ev2)
	{
		refreshSprite();

		return 0;
	}

	public final PlayerBalloon initPlayer(RaceLayer race, Entity parent, int id, UiNode parent_node)
	{
		// With a null entry no labels are filled, and layoutBalloon uses the center marker.
		super.init(race, parent, id, parent_node, null);

		setInteractive(false);

		refreshSprite();
		startTimer(1010);

		return this;
	}

	@Override
	public final int release()
	{
		super.release();

		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		return 0;
	}

	@Override
	public final int refreshSprite()
	{
		// Show the car currently selected in the garage.
		CarData car = CarRegistry.findCarByName(GarageStats.getSelectedCar(), true);
		sprite.setCar(car);
		sprite.setThrusting(true);
		sprite.startFlames();

		return 0;
	}

	@Override
	public final CarView findSprite(int element_name, boolean recursive)
	{
		return (CarView)ArrayUtil.cast(CarView.class, findChild(EventCodes.combine(2000, element_name), recursive, 0));
	}

	@Override
	public final int reset()
	{
		// Replaces the base reset entirely and places the balloon at 70% of the track height.
		setY(track.getHeight() * 0.7f);
		layoutBalloon();

		slackAbove = 0.0f;
		slackBelow = 0.0f;

		return 0;
	}
}

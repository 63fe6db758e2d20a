/*
 * A row pinned at slot 90000 and position 0, centered horizontally, that shows or hides itself
 * from the ad and reward status in GarageStats. It reads the status at init and again whenever
 * event 601 fires. setState acts only on a change, so a first reading of 0 leaves the row as
 * initialized.
 */
package com.solvelix.racetime;

class StatusBalloon extends LadderRow implements EventCallback
{
	EventTimer	timer	= null;

	int			state	= 0;

	@Override
	public final int onEvent(int eventid, EventData ev0, EventData ev1, EventData ev2)
	{
		refreshState();

		return 0;
	}

	public final StatusBalloon init(RaceLayer race, Entity parent, int id, UiNode parent_node)
	{
		super.init(race, parent, id, parent_node, 90000.0f);
		setZOrder(90);
		setPosition(0.0f);
		setAnchor(0.5f, 0.5f);

		refreshState();
		startTimer(601);

		return this;
	}

	@Override
	public final int updateLayout()
	{
		super.updateLayout();
		setX(track.trackView.getWidth() / 2.0f);

		return 0;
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
	public final int pop()
	{
		remove();

		return 0;
	}

	/**
	 * An ad that is ready with a ready reward gives state 1, which shows element 1520. An ad that
	 * is ready without a reward gives state 2, which shows 1510. Otherwise state 0 animates the
	 * row out.
	 */
	public final int refreshState()
	{
		if (GarageStats.isAdReadyNow())
		{
			if (!GarageStats.isRewardReady())
				setState(2);
			else
				setState(1);
		}
		else
			setState(0);

		return 0;
	}

	public final int startTimer(int eventid)
	{
		if (timer == null)
			timer = EventTimer.create((EventCallback)this);
		timer.listen(eventid);

		return 0;
	}

	public final int setState(int state)
	{
		if (this.state != state)
		{
			this.state = state;

			// Reconfigure all components for the standard state.
			if (this.state == 0)
				animateOut("", 0.25f, false, false);
			else if (this.state == 1)
			{
				animateIn("", 0.25f, false);
				findPanel(1510, true).setVisible(false);
				findWidget(1520, true).setVisible(true);
			}
			else if (this.state == 2)
			{
				animateIn("", 0.25f, false);
				findPanel(1510, true).setVisible(true);
				findWidget(1520, true).setVisible(false);
			}
		}

		return 0;
	}
}

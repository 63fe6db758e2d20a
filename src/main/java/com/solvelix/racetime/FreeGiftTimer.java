/*
 * Drives the free gift button label. While GarageStats.hasRacesLeft() is true, it clears the label
 * and periodically flashes the button. Otherwise it shows getRacesRemaining() as minutes or hours.
 * updateTimer runs on every update and activation change, and onUpdate also finds the icon and
 * label lazily and shifts the label while the icon is pressed.
 */
package com.solvelix.racetime;

class FreeGiftTimer extends SceneNode
{
	@Override
	public final int onPress(int id, EventData contact, EventData seq)
	{
		if (id == 120)
		{
			if (running)
			{
				EventLogger.send(1013, null, null, null);
			}
		}
		return 0;
	}

	public final int updateTimer()
	{
		if (GarageStats.hasRacesLeft())
		{
			if (!running)
			{
				running = true;
				UiLabel lbl0 = getSprite().findLabel(120, true);
				lbl0.setText("");
				timeLeft = 3;
			}
		}
		else
		{
			if (running)
			{
				running = false;
			}
			int val0 = GarageStats.getRacesRemaining();
			// The label is rewritten only when the value changes, and lastSeconds starts at -1 so
			// that the first call always writes.
			if (val0 != lastSeconds)
			{
				lastSeconds = val0;
				// Below 3540 the text is minutes plus one, e.g. 125 gives 125/60+1 = 3m. From 3540
				// it is hours plus one, e.g. 3540 gives 1h and 3600 gives 2h.
				if (lastSeconds < 3540)
				{
					int mins0 = lastSeconds / 60 + 1;
					UiLabel lbl1 = getSprite().findLabel(120, true);
					String minutesText = String.valueOf(mins0) + "m";
					lbl1.setText(minutesText);
				}
				else
				{
					int hrs0 = lastSeconds / 3600 + 1;
					UiLabel lbl2 = getSprite().findLabel(120, true);
					String hoursText = String.valueOf(hrs0) + "h";
					lbl2.setText(hoursText);
				}
			}
		}
		return 0;
	}

	@Override
	public final int onActiveChanged(boolean active)
	{
		this.updateTimer();
		return 0;
	}

	@Override
	public final int onUpdate(float dt)
	{
		this.updateTimer();
		if (icon == null)
		{
			Entity root0 = getSprite();
			icon = root0.getOrAddChild(120, true);
			label = icon.getChild(120, false);
		}
		if (iconVisible != icon.isPressed())
		{
			iconVisible = icon.isPressed();
			UiNode iconWidget = icon.getWidget();
			UiNode labelWidget = label.getWidget();
			if (iconVisible)
			{
				UiLabel target = label;
				float offsetY = labelWidget.getOffsetY();
				float boxHeight = iconWidget.getBoxHeight();
				// While pressed, the label moves by 0.046875 of the icon box height, e.g. 3 units
				// for a box of 64. On release it returns to the widget's own offset.
				float shift = 0.046875f * boxHeight;
				target.setOffsetY(offsetY + shift);
			}
			else
			{
				label.setOffsetY(labelWidget.getOffsetY());
			}
		}
		if (running)
		{
			timeLeft = timeLeft - dt;
			// The first flash comes 3 s after running starts, and later flashes come every 11 s.
			if (timeLeft <= 0)
			{
				SelectableButton item0 = getSprite().getOrAddChild(120, true);
				item0.flash("", 0.1f, 0.05f);
				timeLeft = 11;
			}
		}
		return 0;
	}

	public final FreeGiftTimer setup(ScenePane scene)
	{
		attach(scene, 256, "freegift");
		setAnimType(1);
		setFrameIndex(120);
		return this;
	}

	@Override
	public final UiNode filter(UiNode root, boolean isLarge)
	{
		UiNode node0 = UiNode.createPlain(root, 0.0f, 0.0f, 640.0f, 300.0f, 1860, 120).setEnabled(false);
		UiNode image0 = UiNode.createDualLabel(node0, 20.0f, 240.0f, 70.0f, 70.0f, 1396, 120, "button_gift", "click", false, 0.0f, false).setLayer(10);
		UiNode.createSprite(image0, -1.0f, 30.0f, 70.0f, 26.0f, 0, 120, "", "hdr", 17.0f, 90283, 0, 0, false);
		return node0;
	}

	boolean running = false;
	float timeLeft = 0;
	int lastSeconds = -1;
	SelectableButton icon = null;
	UiLabel label = null;
	boolean iconVisible = false;
}

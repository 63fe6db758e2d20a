package com.solvelix.racetime;

/**
 * A slide of an entity along one side of the screen (channel 2, the position channel). The side
 * is a flag: 65536 top, 131072 bottom, 262144 left, 524288 right. Without flag 8 the entity is
 * shown and slides in from that side, a screen's width or height away, to where it stands; with
 * it, it slides out from where it stands to that side. Flag 16 brings it back where it started
 * when the slide is over, The slide starts from its first frame. The motion eases out.
 */
class EdgeSlide extends Element
{
	float duration = 0.0f;
	float remaining = 0.0f;
	float fromX = 0.0f;
	float fromY = 0.0f;
	float toX = 0.0f;
	float toY = 0.0f;
	float homeX = 0.0f;
	float homeY = 0.0f;

	public static EdgeSlide createStep(Entity node, float duration, int flags)
	{
		if (node == null || node.isRemoved())
		{
			return null;
		}
		EdgeSlide tween = new EdgeSlide();
		tween.attach(node.getElement(), 2, flags, 0);
		if (!tween.isDone())
		{
			tween.duration = duration;
		}
		return tween;
	}

	public static EdgeSlide start(Entity node, float duration, int flags)
	{
		return createStep(node, duration, flags);
	}

	public static EdgeSlide startTween(Entity node, float duration, int flags)
	{
		return createStep(node, duration, flags);
	}

	/** The offset of the side the flags name: a screen's width or height, signed. */
	final float sideX()
	{
		if (hasFlag(262144))
		{
			return -Listeners.getScreenWidth();
		}
		if (hasFlag(524288))
		{
			return Listeners.getScreenWidth();
		}
		return 0.0f;
	}

	final float sideY()
	{
		if (hasFlag(65536))
		{
			return -Listeners.getScreenHeight();
		}
		if (hasFlag(131072))
		{
			return Listeners.getScreenHeight();
		}
		return 0.0f;
	}

	final int placeAt(float x, float y)
	{
		getTarget().setX(x);
		getTarget().setY(y);
		return 0;
	}

	@Override
	public int onFirstUpdate()
	{
		homeX = getTarget().getX();
		homeY = getTarget().getY();
		if (!hasFlag(8))
		{
			getTarget().setVisible(true);
			fromX = homeX + sideX();
			fromY = homeY + sideY();
			toX = homeX;
			toY = homeY;
		}
		else
		{
			fromX = homeX;
			fromY = homeY;
			toX = homeX + sideX();
			toY = homeY + sideY();
		}
		placeAt(fromX, fromY);
		remaining = duration;
		if (duration <= 0.0f)
		{
			endSlide();
		}
		return 0;
	}

	@Override
	public int update(float dt)
	{
		remaining -= dt;
		if (remaining <= 0.0f)
		{
			endSlide();
		}
		else
		{
			float left = easeOut(remaining / duration);
			placeAt(toX + (fromX - toX) * left, toY + (fromY - toY) * left);
		}
		return 0;
	}

	final int endSlide()
	{
		if (hasFlag(16))
		{
			placeAt(homeX, homeY);
		}
		else
		{
			placeAt(toX, toY);
		}
		complete(true);
		return 0;
	}

	@Override
	public int reset()
	{
		duration = 0.0f;
		remaining = 0.0f;
		return 0;
	}
}

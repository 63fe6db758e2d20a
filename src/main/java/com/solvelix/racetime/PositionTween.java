package com.solvelix.racetime;

class PositionTween extends Element
{
	public final PositionTween withFlags(int flags)
	{
		super.setFlags(flags);
		return this;
	}

	public static Object obtain()
	{
		Pool pool = PoolRegistry.get(121);
		return pool.size() > 0 ? pool.take() : new PositionTween().withFlags(121);
	}

	public final int init(Element dst, float x, float y, float duration, int flags)
	{
		attach(dst, 18, flags, 0);
		// A duration of 0.6 gives 0.3 s per half.
		if (!isDone())
		{
			// Half for fading out, half for fading back in
			this.duration = duration / 2.0f;
			targetX = x;
			targetY = y;
		}
		return 0;
	}

	public static PositionTween createFor(Entity item, float x, float y, float duration, int flags)
	{
		PositionTween item0 = null;
		if (item != null && !item.isRemoved())
		{
			item0 = (PositionTween)ArrayUtil.cast(PositionTween.class, obtain());
			item0.init(item.getElement(), x, y, duration, flags);
		}
		return item0;
	}

	/**
	 * startValue is reset to 1, unlike the other fields.
	 */
	@Override
	public final int reset()
	{
		duration = 0;
		targetX = 0;
		targetY = 0;
		startValue = 1;
		return 0;
	}

	@Override
	public final int start()
	{
		if (!isDone())
		{
			super.start();
			if (hasFlag(1))
			{
				getTarget().setPosition(targetX, targetY);
			}
		}
		return 0;
	}

	@Override
	public final int onFirstUpdate()
	{
		// A zero or negative duration places the target at once and completes.
		if (duration <= 0)
		{
			getTarget().setPosition(targetX, targetY);
			complete(true);
		}
		else
		{
			// Keeps the current alpha so the second half can return to it.
			startValue = getTarget().getAlpha();
			FloatTween.create(this, 0, duration, getFlags());
		}
		return 0;
	}

	@Override
	public final int update(float dt)
	{
		// Runs only once the child FloatTween no longer holds flag 0.
		if (!checkFlag(0, true))
		{
			// Alpha at 0 means the first half has ended: move, then tween alpha back to startValue;
			// any other alpha means the second half is done.
			if (getTarget().getAlpha() == 0)
			{
				getTarget().setPosition(targetX, targetY);
				FloatTween.create(this, startValue, duration, getFlags());
			}
			else
			{
				complete(true);
			}
		}
		return 0;
	}

	float duration = 0;
	float targetX = 0;
	float targetY = 0;
	float startValue = 0;
}

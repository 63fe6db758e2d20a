/*
 * Animates a target element's alpha, or its X when flag 262144 is set, from the current value to
 * endValue over startValue seconds. Instances come from pool 105; create and createFor take one,
 * attach it and store the values. onFirstUpdate measures the distance still to cover, or finishes
 * at once for a non-positive duration. update counts the time down, easing the value until it
 * snaps to endValue and completes.
 */
package com.solvelix.racetime;

class FloatTween extends Element
{
	public final FloatTween withFlags(int flags)
	{
		super.setFlags(flags);
		return this;
	}

	public static Object obtain()
	{
		Pool pool = PoolRegistry.get(105);
		return pool.size() > 0 ? pool.take() : new FloatTween().withFlags(105);
	}

	/**
	 * Values are stored only if attaching left the tween not done. The parameter named start holds
	 * the duration.
	 */
	public final int init(Element dst, float end, float start, int flags)
	{
		attach(dst, 16, flags, 0);
		if (!isDone())
		{
			endValue = end;
			startValue = start;
		}
		return 0;
	}

	public static FloatTween create(Element dst, float end, float start, int flags)
	{
		FloatTween item0 = null;
		if (dst != null)
		{
			item0 = (FloatTween)ArrayUtil.cast(FloatTween.class, obtain());
			item0.init(dst, end, start, flags);
		}
		return item0;
	}

	/**
	 * Returns null for a null or removed entity, so no tween is taken from the pool.
	 */
	public static FloatTween createFor(Entity item, float end, float start, int flags)
	{
		FloatTween item0 = null;
		if (item != null && !item.isRemoved())
		{
			item0 = (FloatTween)ArrayUtil.cast(FloatTween.class, obtain());
			item0.init(item.getElement(), end, start, flags);
		}
		return item0;
	}

	@Override
	public final int reset()
	{
		endValue = 0;
		remaining = 0;
		startValue = 0;
		delta = 0;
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
				if (hasFlag(262144))
				{
					getTarget().setX(endValue);
				}
				else
				{
					getTarget().setAlpha(endValue);
				}
				// Unhides only when flag 131072 is set and 1048576 is not; start, onFirstUpdate
				// and update all apply this same rule.
				if (hasFlag(131072) && !hasFlag(1048576))
				{
					getTarget().setHidden(false);
				}
			}
			if (hasFlag(524288))
			{
				Entity.notify(3, getTarget(), null);
			}
		}
		return 0;
	}

	@Override
	public final int onFirstUpdate()
	{
		// With flag 65536, a visible target is hidden and zeroed before any timing begins.
		if (hasFlag(65536) && !getTarget().isHidden())
		{
			getTarget().setHidden(true);
			if (hasFlag(262144))
			{
				getTarget().setX(0);
			}
			else
			{
				getTarget().setAlpha(0.0f);
			}
		}
		if (startValue <= 0)
		{
			if (hasFlag(262144))
			{
				getTarget().setX(endValue);
			}
			else
			{
				getTarget().setAlpha(endValue);
			}
			if (hasFlag(131072) && !hasFlag(1048576))
			{
				getTarget().setHidden(false);
			}
			if (hasFlag(524288))
			{
				Entity.notify(3, getTarget(), null);
			}
			complete(true);
		}
		else
		{
			if (hasFlag(262144))
			{
				// delta is the distance still to cover; flag 262144 picks X, otherwise alpha.
				delta = getTarget().getX() - endValue;
			}
			else
			{
				delta = getTarget().getAlpha() - endValue;
			}
			remaining = startValue;
		}
		return 0;
	}

	@Override
	public final int update(float dt)
	{
		remaining -= dt;
		if (remaining <= 0)
		{
			if (hasFlag(262144))
			{
				getTarget().setX(endValue);
			}
			else
			{
				getTarget().setAlpha(endValue);
			}
			if (hasFlag(131072) && !hasFlag(1048576))
			{
				getTarget().setHidden(false);
			}
			// Only the timed path sends event 202 for the target id; the zero-duration path
			// notifies only under flag 524288.
			EventLogger.send(EventCodes.make(202, getTarget().getId()), null, null, null);
			complete(true);
		}
		else
		{
			// remaining / startValue falls from 1 to 0. For example, with endValue 1, a starting
			// alpha of 0 (delta -1) and 0.5 s, after 0.25 s the alpha is 1 - easeOut(0.5).
			float eased = easeOut(remaining / startValue);
			if (hasFlag(262144))
			{
				getTarget().setX(endValue + eased * delta);
			}
			else
			{
				getTarget().setAlpha(endValue + eased * delta);
			}
		}
		return 0;
	}

	float endValue = 0;
	float startValue = 0;
	float remaining = 0;
	float delta = 0;
}

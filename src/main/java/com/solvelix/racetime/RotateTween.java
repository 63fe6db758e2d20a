/*
 * Element that drives a SlideAction of turns * 360 at a given speed on an Entity's element, taken
 * from and tagged for pool type 113. obtain attaches a pooled instance to the node. finish adds a
 * listener keyed by EventCodes.of(300, target id) and starts the slide if the target is visible.
 * update reacts to boolean triggers, and reset removes the listener.
 */
package com.solvelix.racetime;

class RotateTween extends Element
{
	float speed = 1.0f;
	int turns = -1;
	
	public static RotateTween obtain(Entity node, float speed, int turns)
	{
		RotateTween that = null;

		// Returns null for a null or removed node, so callers must check the result.
		if (node != null && !node.isRemoved())
		{
			that = (RotateTween)ArrayUtil.castTo(RotateTween.class, obtainFromPool());

			that.start(node.getElement(), speed, turns);
		}

		return that;
	}

	/**
	 * Starts an endless (or turns-long) spin on node; the same as obtain.
	 */
	public static RotateTween start(Entity node, float speed, int turns)
	{
		return obtain(node, speed, turns);
	}

	public static Object obtainFromPool()
	{
		final Pool pool = PoolRegistry.getPool(113);

		// Reuses a pooled instance when one exists; a new one is tagged with the same type id,
		// 113.
		if (pool.size() > 0) return pool.pop();

		return new RotateTween().init(113);
	}

	@Override
	public final int update(int deltaTime, EventData trigger, EventData event, EventData dispatcher) 
	{
		int eventType = 0;
		
		// Only boolean triggers act: true starts the slide again and false calls setState; any
		// other trigger is ignored, and 0 is returned in every case.
		if (getTarget() != null && trigger != null && trigger.isBoolean())
		{
			if (trigger.booleanValue())
			{
				// With the default turns of -1 the slide amount is -360; three turns give 1080.
				SlideAction.obtainAt(this, turns * 360, speed, 65536);				
			} else {
				setState(64, 100, true);
			}
		}

		return eventType;
	}

	public final int start(Element parent, float speed, int turns) 
	{
		attach(parent, 64, 0, 0);

		// Speed and turns are stored only when attach left this element valid.
		if (!isInvalid())
		{
			this.speed = speed;
			this.turns = turns;
		}

		return 0;
	}

	public final RotateTween init(int poolType) 
	{
		super.setTypeId(poolType);

		return this;
	}

	@Override
	public final int reset() 
	{
		if (getTarget() != null)
		{
			// Removes the listener that finish added, using the same key; turns keeps its value,
			// while speed goes back to 1.
			removeListener(EventCodes.of(300, getTarget().getId()));
		}

		speed = 1.0f;

		return 0;
	}

	@Override
	public final int finish() 
	{
		getTarget().setAnimated(true);

		addListener(EventCodes.of(300, getTarget().getId()));		

		if (getTarget().isVisible())
		{
			SlideAction.obtainAt(this, turns * 360, speed, 65536);
		}

		return 0;
	}

}

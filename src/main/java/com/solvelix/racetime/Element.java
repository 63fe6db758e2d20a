package com.solvelix.racetime;

/**
 * An effect (tween, motion, colour fade, ...) attached to an entity and ticked by it. Every
 * entity owns a root element (Entity.getElement); effects attach to that root or to another
 * effect with a channel mask, behaviour flags and a tag. A new effect stops the running effects
 * of its parent that share a channel bit. A parent that is missing or already done makes the
 * attach fail: the effect is then done at once (isDone/isFinished/isAttached/... all say so).
 *
 * Life of an effect, with the several names the subclasses use for each hook:
 * - first update, before any tick (captures the target's state): onFirstUpdate, onEnd, begin,
 *   prepare, capture, updateFromTarget, finish, release;
 * - every frame after that: update(float), tick(float), step(float);
 * - stopped before its end (stop, cancel, a newer effect on the channel, the entity removed):
 *   start, onCancel, onStart, complete(), apply, restore, resetPosition; each override checks that
 *   the effect is not done, calls the base and may snap the target to the end (flag 1);
 * - finished by itself: complete(true), markDone, setDone, setFinished;
 * - back in the pool: reset.
 * Low flag bits pick the easing curve (2 linear, 4 in, 8 out, 16 in-out).
 */
class Element implements EventCallback
{
	Element parent = null;
	Element[] children = new Element[0];
	int childCount = 0;
	Entity node = null;
	int channel = 0;
	int flags = 0;
	int tag = 0;
	int poolId = 0;
	boolean done = false;
	boolean started = false;
	boolean dying = false;
	boolean isRoot = false;
	float delay = 0.0f;
	EventTimer listener = null;

	// ------------------------------------------------------------------ pool id (several names)

	public Element setFlags(int id)
	{
		poolId = id;
		return this;
	}

	public int applyFlags(int id)
	{
		poolId = id;
		return 0;
	}

	public int setId(int id)
	{
		poolId = id;
		return 0;
	}

	public int setIndex(int id)
	{
		poolId = id;
		return 0;
	}

	public int setPoolId(int id)
	{
		poolId = id;
		return 0;
	}

	public int setTypeId(int id)
	{
		poolId = id;
		return 0;
	}

	public Element init(int id)
	{
		poolId = id;
		return this;
	}

	// ------------------------------------------------------------------ root of an entity

	/**
	 * Makes this the root element of an entity: never done while the entity lives.
	 */
	public Element initRoot(Entity owner)
	{
		node = owner;
		isRoot = true;
		done = false;
		started = true;
		parent = null;
		return this;
	}

	// ------------------------------------------------------------------ attach (several names)

	public int attach(Element parentElement, int channelBits, int behaviour, int tagValue)
	{
		channel = channelBits;
		flags = behaviour;
		tag = tagValue;
		done = false;
		started = false;
		dying = false;
		delay = 0.0f;
		parent = null;
		node = null;
		if (parentElement == null || parentElement.done || parentElement.getNode() == null)
		{
			done = true;
			return 0;
		}
		if (channelBits != 0)
		{
			parentElement.stopChildren(channelBits, false);
		}
		parent = parentElement;
		node = parentElement.getNode();
		parentElement.addChild(this);
		return 0;
	}

	public int attachTo(Element parentElement, int channelBits, int behaviour, int tagValue)
	{
		return attach(parentElement, channelBits, behaviour, tagValue);
	}

	public int attachElement(Element parentElement, int channelBits, int behaviour, int tagValue)
	{
		return attach(parentElement, channelBits, behaviour, tagValue);
	}

	public int init(Element parentElement, int channelBits, int behaviour, int tagValue)
	{
		return attach(parentElement, channelBits, behaviour, tagValue);
	}

	final int addChild(Element child)
	{
		if (childCount == children.length)
		{
			children = java.util.Arrays.copyOf(children, childCount * 2 + 4);
		}
		children[childCount] = child;
		childCount += 1;
		return 0;
	}

	// ------------------------------------------------------------------ target

	public Entity getNode()
	{
		return node;
	}

	public Entity getTarget()
	{
		return node;
	}

	public Entity getEntity()
	{
		return node;
	}

	public Element getParent()
	{
		return parent;
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean hasFlag(int bits)
	{
		return (flags & bits) == bits;
	}

	public int getTag()
	{
		return tag;
	}

	// ------------------------------------------------------------------ state (several names)

	public boolean isDone()
	{
		return done;
	}

	public boolean isFinished()
	{
		return done;
	}

	public boolean isAttached()
	{
		return done;
	}

	public boolean isStopped()
	{
		return done;
	}

	public boolean isReleased()
	{
		return done;
	}

	public boolean isInvalid()
	{
		return done;
	}

	public boolean isDying()
	{
		return done || dying;
	}

	public int complete(boolean value)
	{
		done = value;
		return 0;
	}

	public int markDone(boolean value)
	{
		done = value;
		return 0;
	}

	public int setDone(boolean value)
	{
		done = value;
		return 0;
	}

	public int setFinished(boolean value)
	{
		done = value;
		return 0;
	}

	/**
	 * Ends the effect now and its child effects with it. With immediate false the effect dies
	 * once its children have finished.
	 */
	public int destroy(boolean immediate)
	{
		dying = true;
		if (immediate)
		{
			stopChildren(0, true);
			done = true;
		}
		return 0;
	}

	public int setDelay(float seconds)
	{
		delay = seconds;
		return 0;
	}

	public int delay(float seconds)
	{
		return setDelay(seconds);
	}

	/**
	 * The tween returned by an entity's entry/exit animation is delayed through this name too.
	 */
	public int setAlpha(float seconds)
	{
		return setDelay(seconds);
	}

	// ------------------------------------------------------------------ children queries

	/**
	 * True while a child effect whose channel shares a bit with mask (0: any) is running;
	 * deep also looks into the children's children.
	 */
	public boolean hasRunning(int mask, boolean deep)
	{
		for (int i = 0; i < childCount; i++)
		{
			Element child = children[i];
			if (!child.done)
			{
				if (mask == 0 || (child.channel & mask) != 0)
				{
					return true;
				}
				if (deep && child.hasRunning(mask, true))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isSuspended(int mask, boolean deep)
	{
		return hasRunning(mask, deep);
	}

	public boolean checkFlag(int mask, boolean deep)
	{
		return hasRunning(mask, deep);
	}

	/**
	 * Stops the running child effects whose channel shares a bit with mask (0: all).
	 */
	public int stopChildren(int mask, boolean deep)
	{
		for (int i = 0; i < childCount; i++)
		{
			Element child = children[i];
			if (!child.done)
			{
				if (mask == 0 || (child.channel & mask) != 0)
				{
					child.stop();
				}
				else if (deep)
				{
					child.stopChildren(mask, true);
				}
			}
		}
		return 0;
	}

	/**
	 * Stops the child effects of the channels in mask; the code is not used by the effect itself.
	 */
	public int setState(int mask, int code, boolean deep)
	{
		return stopChildren(mask, deep);
	}

	// ------------------------------------------------------------------ running

	/**
	 * Stops the effect before its end: the stop hooks run once, then it is done. Only an effect that
	 * has begun restores what it captured (a pulse not yet begun holds no position).
	 */
	public int stop()
	{
		if (!done)
		{
			stopChildren(0, false);
			start();
			onCancel();
			onStart();
			complete();
			apply();
			if (started) restore();
			resetPosition();
			done = true;
		}
		return 0;
	}

	public int cancel()
	{
		return stop();
	}

	final int firstUpdate()
	{
		started = true;
		onFirstUpdate();
		if (!done)
		{
			onEnd();
		}
		if (!done)
		{
			begin();
		}
		if (!done)
		{
			prepare();
		}
		if (!done)
		{
			capture();
		}
		if (!done)
		{
			updateFromTarget();
		}
		if (!done)
		{
			finish();
		}
		if (!done)
		{
			release();
		}
		return 0;
	}

	/**
	 * One frame: waits out the delay, runs the first-update hooks once, then the frame hooks, then
	 * the child effects; finished children go back to their pools.
	 */
	public int advance(float dt)
	{
		if (done)
		{
			return 0;
		}
		if (!isRoot)
		{
			if (delay > 0.0f)
			{
				delay -= dt;
				if (delay > 0.0f)
				{
					return 0;
				}
				dt = -delay;
				delay = 0.0f;
			}
			if (node == null || node.isRemoved())
			{
				stop();
				return 0;
			}
			if (!started)
			{
				firstUpdate();
			}
			if (!done)
			{
				update(dt);
			}
			if (!done)
			{
				tick(dt);
			}
			if (!done)
			{
				step(dt);
			}
		}
		advanceChildren(dt);
		if (dying && !done && !hasRunning(0, false))
		{
			done = true;
		}
		return 0;
	}

	final int advanceChildren(float dt)
	{
		int n = childCount;
		for (int i = 0; i < n && i < childCount; i++)
		{
			children[i].advance(dt);
		}
		sweep();
		return 0;
	}

	/**
	 * Drops the finished children and gives them back to their pools.
	 */
	final int sweep()
	{
		int kept = 0;
		for (int i = 0; i < childCount; i++)
		{
			Element child = children[i];
			if (child.done)
			{
				child.recycleElement();
			}
			else
			{
				children[kept] = child;
				kept += 1;
			}
		}
		for (int i = kept; i < childCount; i++)
		{
			children[i] = null;
		}
		childCount = kept;
		return 0;
	}

	final int recycleElement()
	{
		for (int i = 0; i < childCount; i++)
		{
			children[i].stop();
			children[i].recycleElement();
			children[i] = null;
		}
		childCount = 0;
		if (listener != null)
		{
			listener.cancel();
			listener = null;
		}
		parent = null;
		node = null;
		reset();
		if (poolId > 0 && !isRoot)
		{
			PoolRegistry.getPool(poolId).give(this);
		}
		return 0;
	}

	/**
	 * Runs the effect forward by the given time at once (used to seek a clip).
	 */
	public int seek(float time)
	{
		if (!done && !isRoot)
		{
			delay = 0.0f;
			if (!started)
			{
				firstUpdate();
			}
			if (!done && time > 0.0f)
			{
				update(time);
				if (!done)
				{
					tick(time);
				}
				if (!done)
				{
					step(time);
				}
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ events

	public int addListener(int code)
	{
		if (listener == null)
		{
			listener = EventTimer.create(this);
		}
		listener.listen(code);
		return 0;
	}

	public int removeListener(int code)
	{
		if (listener != null)
		{
			listener.unlisten(code);
		}
		return 0;
	}

	@Override
	public int onEvent(int code, EventData a, EventData b, EventData c)
	{
		if (!done)
		{
			update(code, a, b, c);
		}
		return 0;
	}

	// ------------------------------------------------------------------ easing

	/**
	 * Applies the easing curve chosen by the low flag bits to a ratio that runs from 1 to 0.
	 */
	public float ease(float t)
	{
		if (t <= 0.0f)
		{
			return 0.0f;
		}
		if (t >= 1.0f)
		{
			return 1.0f;
		}
		if ((flags & 4) != 0)
		{
			return t * t;
		}
		if ((flags & 8) != 0)
		{
			return 1.0f - (1.0f - t) * (1.0f - t);
		}
		if ((flags & 16) != 0)
		{
			return t * t * (3.0f - 2.0f * t);
		}
		return t;
	}

	public float easeOut(float t)
	{
		return ease(t);
	}

	public float easeProgress(float t)
	{
		return ease(t);
	}

	public float computeProgress(float t)
	{
		return ease(t);
	}

	// ------------------------------------------------------------------ hooks (return 0)

	public int reset()
	{
		return 0;
	}

	public int onFirstUpdate()
	{
		return 0;
	}

	public int onEnd()
	{
		return 0;
	}

	public int begin()
	{
		return 0;
	}

	public int prepare()
	{
		return 0;
	}

	public int capture()
	{
		return 0;
	}

	public int updateFromTarget()
	{
		return 0;
	}

	public int finish()
	{
		return 0;
	}

	public int release()
	{
		return 0;
	}

	public int update(float dt)
	{
		return 0;
	}

	public int tick(float dt)
	{
		return 0;
	}

	public int step(float dt)
	{
		return 0;
	}

	public int update(int code, EventData a, EventData b, EventData c)
	{
		return 0;
	}

	public int start()
	{
		return 0;
	}

	public int onCancel()
	{
		return 0;
	}

	public int onStart()
	{
		return 0;
	}

	public int complete()
	{
		return 0;
	}

	public int apply()
	{
		return 0;
	}

	public int restore()
	{
		return 0;
	}

	public int resetPosition()
	{
		return 0;
	}
}

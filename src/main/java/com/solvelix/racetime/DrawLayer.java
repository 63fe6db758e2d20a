package com.solvelix.racetime;

/**
 * The z-ordered draw layer an entity sits in: an ObjectScheduler keeps the layers in zOffset
 * order through each layer's link (overlayList) and records the list it is in (fallbackList).
 * A layer may clip what is drawn and touched in it to a screen rectangle (x, y, w, h).
 */
class DrawLayer
{
	ObjectScheduler fallbackList = null;
	LinkNode overlayList = null;
	int zOffset = 0;
	boolean dirty = false;
	boolean clipEnabled = false;
	float[] clipRect = new float[0];

	public final DrawLayer init(int z)
	{
		overlayList = new LinkNode();
		overlayList.owner = this;
		zOffset = z;
		return this;
	}

	public final int getEffectiveZ()
	{
		return zOffset;
	}

	public final int setZOffset(int z)
	{
		zOffset = z;
		return 0;
	}

	/**
	 * Called by the scheduler when the layer's place in the order changed.
	 */
	public final int markDirty()
	{
		dirty = true;
		return 0;
	}

	/**
	 * Called by the scheduler after a move: the change has been taken into the order.
	 */
	public final int removeFromList()
	{
		dirty = false;
		return 0;
	}

	/**
	 * Called by the scheduler on each step over its layers.
	 */
	public final int update()
	{
		return 0;
	}

	/**
	 * Marks the layer for a new order; with now, it is put in place at once.
	 */
	public final int forceRefresh(boolean now)
	{
		dirty = true;
		if (now)
		{
			refreshOrder();
		}
		return 0;
	}

	public final boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Puts the layer back in its place after its zOffset changed.
	 */
	public final int refreshOrder()
	{
		if (fallbackList != null)
		{
			fallbackList.setDepth(this, zOffset);
		}
		return 0;
	}

	public final int setClip(float x, float y, float w, float h)
	{
		clipRect = new float[] {x, y, w, h};
		clipEnabled = true;
		return 0;
	}

	public final boolean isClipEnabled()
	{
		return clipEnabled;
	}

	public final float[] getClipRect()
	{
		return clipRect;
	}
}

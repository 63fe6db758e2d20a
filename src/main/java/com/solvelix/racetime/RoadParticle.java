package com.solvelix.racetime;

/**
 * Particles are pooled: obtain takes one from the pool or builds one, and release returns it. The
 * pool must exist before either is called.
 */
class RoadParticle
{
	// Pool.
	static RoadParticleStack pool = null;
	public final RoadParticle reuse()
	{
		return this;
	}
	public final RoadParticle init(RoadLine road, boolean left_side)
	{
		this.road = road;
		this.leftSide = left_side;

		// Scale is 1 plus a random amount up to 0.5.
		scale = Random.range(0.5f) + 1.0f;

		return this;
	}
	public static RoadParticle obtain(RoadLine road, boolean left_side)
	{
		return (pool.isEmpty() ? new RoadParticle().reuse().init(road, left_side) : pool.pop().init(road, left_side));
	}
	public final int release()
	{
		if (sprite != null)
		{
			sprite.remove();
			sprite = null;
		}

		// Clearing placed makes the next draw pick a new object after reuse.
		placed = false;
		style = null;
		lateral = 0.0f;

		pool.push(this);

		return 0;
	}

	RoadLine road = null;
	boolean leftSide = false;
	float scale = 0.0f;

	// Real data.
	MapObjectGroup sprite = null;
	boolean placed = false;

	// Race time.
	MapObject style = null;
	float progress = 0.0f;
	float lateral = 0.0f;

	public final int draw(float offset, float slope, float hzl, float lzl, float hzr, float lzr, float valley)
	{
		if (placed == false)
			place();

		// Sprite information.
		float scaling = valley * scale;

		// Place the object.
		if (sprite != null)
		{
			sprite.setVisible(true);

			// The object sits at a certain percentage from the edge, so apply
			// that information as an offset from the current left side.
			float grade = 0;
			if (leftSide)
				grade = ((lzl - hzl) * progress) + hzl;
			else
				grade = ((lzr - hzr) * progress) + hzr;
	
			// Move is based directly on the projected slope of the line.
			float delta = lateral * slope;
	
			// The position on the road is the grade offset along the road at
			// the chosen delta.
			float x = offset + delta;
			float y = grade;

			// Style 1 lines follow the lane curve at this point.
			if (road.style == 1)
				y += road.track.getLaneOffset(road.track.trackView.getScrollY() + x);
	
			// Position at the angled edge.
			sprite.setLocation(y, x);
			sprite.setScale(scaling, scaling);
		}

		return 0;
	}

	public final int hide()
	{
		if (sprite != null)
			sprite.setVisible(false);

		return 0;
	}

	public final int place()
	{
		// Set before the early returns, so a particle with no track or object is not retried on
		// later draws.
		placed = true;
	
		// Need real map data to scan and select correct objects.
		Track track = road.track.track;
		if (track == null)
			return 0;
	
		// Object id.
		String object_name = "";
	
		// Select a random object.
		if (leftSide)
		{
			// Left side object.
			if (track.leftObjects.size() != 0)
				object_name = track.leftObjects.get((int)Random.range(track.leftObjects.size()));
		}
		else
		{
			// Right side object.
			if (track.rightObjects.size() != 0)
				object_name = track.rightObjects.get((int)Random.range(track.rightObjects.size()));
		}
	
		// Empty strings indicate no spawn.
		if (object_name.length() == 0)
			return 0;

		style = MapObjectRegistry.getObject(object_name);
		if (style != null)
		{
			// Create a sprite and initialize it.
			sprite = MapObjectGroup.create(road.track, 0, 0.0f, 0.0f, style);
			sprite.setVisible(false);
	
			// Choose a random position along the road.
			progress = Random.range(1.0f - style.exclusiveZone * 2.0f) + style.exclusiveZone;
	
			// Position the particle randomly and try to select other spots.
			int i;
			for (i = 0; i < 10; ++i)
			{
				lateral = Random.range(0.90f) + 0.05f;
				if (road.canPlace(this, lateral))
					break;
			}
	
			// If the loop timed out, don't actually render anything.
			if (i == 10)
				sprite.setAlpha(0.0f);
	
			// Set the layer.
			if (style.zOrder < 0)
				sprite.setZOrder(-11);
			else
				sprite.setZOrder(-9);
	
			sprite.setVisible(false);
		}

		return 0;
	}
}

/*
 * A pooled road segment kept in the race's slots deque, holding roadside particles that it draws,
 * hides and returns to their pool. init picks a style from the neighbour at the end it joins,
 * fills each side with a random number of particles and sets the image label.
 */
package com.solvelix.racetime;

class RoadLine
{
	// Pool.
	static RoadLineStack pool = null;
	public final RoadLine reuse()
	{
		return this;
	}
	public final RoadLine init(RaceLayer race, boolean forward)
	{
		this.track = race;
	
		boolean identical = false;
	
		// Determine the style of the line.
		if (race.slots.isEmpty())
			race.slots.addLast(this);
		else if (forward)
		{
			identical = (race.slots.peekFirst().style != 0);
			race.slots.addFirst(this);
		}
		else
		{
			identical = (race.slots.peekLast().style != 0);
			race.slots.addLast(this);
		}
	
		// A nonzero-style neighbour forces style 0, so two nonzero styles never meet at the
		// joining end. The first segment always gets a random style.
		if (identical)
			style = 0;
		else
			style = (int)Random.range(2.0f);

		// Randomly add objects based on road theme.
		if (race.track != null)
		{
			// Adding 0.99 before truncating lets the count reach leftMax; the right side does the
			// same.
			int count = (int)Random.range(race.track.leftMin, race.track.leftMax + 0.99f);
			for (int i = 0; i < count; ++i)
				particles.push(RoadParticle.obtain(this, true));

			// Randomly add objects on the right side.
			count = (int)Random.range(race.track.rightMin, race.track.rightMax + 0.99f);
			for (int i = 0; i < count; ++i)
				particles.push(RoadParticle.obtain(this, false));
	
			// Set the road image name.
			setLabel(race.track.imageName);
		}

		return this;
	}
	/**
	 * pool starts null and must be assigned before obtain or release runs.
	 */
	public static RoadLine obtain(RaceLayer race, boolean forward)
	{
		return (pool.isEmpty() ? new RoadLine().reuse().init(race, forward) : pool.pop().init(race, forward));
	}
	public final int release()
	{
		while (!particles.isEmpty())
		{
			RoadParticle particle = particles.pop();

			particle.release();
		}

		pool.push(this);

		return 0;
	}

	RaceLayer track = null;
	int style = 0;
	RoadParticleStack particles = new RoadParticleStack().self();
	String label = "";

	public final int draw(float offset, float slope, float hzl, float lzl, float hzr, float lzr, float valley)
	{
		for (PathIterator p = particles.iterator(); p.hasNext(); )
			p.next().draw(offset, slope, hzl, lzl, hzr, lzr, valley);
		return 0;
	}

	public final int setLabel(String type)
	{
		if (style == 0)
			label = "road_ui_straight_" + type;
		else
			label = "road_ui_sine_" + type;

		return 0;
	}

	/**
	 * Two styled particles conflict when their lateral gap is smaller than the sum of their
	 * exclusive zones. For example, laterals 0.30 and 0.40 with zones 0.10 and 0.05 give a gap of
	 * 0.10, below 0.15, so this returns false.
	 */
	public final boolean canPlace(RoadParticle particle, float delta)
	{
		for (PathIterator p = particles.iterator(); p.hasNext(); )
		{
			RoadParticle particle_next = p.next();
			if (particle_next != particle && particle_next.style != null)
			{
				// If they're less than the combined widths, they overlap.
				float dif = FloatMath.abs(particle_next.lateral - particle.lateral);
				float sum = particle_next.style.exclusiveZone + particle.style.exclusiveZone;
				if (dif < sum)
					return false;
			}
		}

		return true;
	}

	public final int hide()
	{
		for (PathIterator p = particles.iterator(); p.hasNext(); )
			p.next().hide();

		return 0;
	}
}

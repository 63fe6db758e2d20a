package com.solvelix.racetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** One rule of each container family that the game's jobs rest on. */
public class ContainersTest
{
	@Before
	public void setUp()
	{
		// The pools and the task queue, as the program's start makes them.
		ArrayUtil.init();
		new RaceTimeGame().initStatics();
	}

	/** Pooled iterators (RoadLine.particles): given back when the frame's tasks run, then reused. */
	@Test
	public void iteratorsComeBackToTheirPool()
	{
		RoadLine road = new RoadLine();
		RoadParticle[] parts = {RoadParticle.obtain(road, true), RoadParticle.obtain(road, false), RoadParticle.obtain(road, true)};
		for (RoadParticle p : parts)
		{
			road.particles.push(p);
		}

		PathIterator outer = road.particles.iterator();
		PathIterator inner = null;
		while (outer.hasNext())
		{
			outer.next();
			inner = road.particles.iterator();
			assertNotSame("a walk inside a walk gets its own iterator", outer, inner);
		}
		assertTrue(PathIterator.pool.isEmpty());

		ScheduledTask.runPending();
		assertFalse(PathIterator.pool.isEmpty());
		PathIterator again = road.particles.iterator();
		assertSame("the last one given back is taken first", inner, again);
		assertTrue(again.hasNext());
		assertSame(parts[0], again.next());
		ScheduledTask.runPending();

		// Particles go back to their own pool and come out again re-initialised.
		parts[1].release();
		RoadParticle reused = RoadParticle.obtain(road, true);
		assertSame(parts[1], reused);
		assertTrue(reused.leftSide);
	}

	/** Typed stacks (RaceLayer's score labels): a process's first walk runs forward too. */
	@Test
	public void firstWalkRunsForward()
	{
		ScoreLabelStack labels = new ScoreLabelStack().self();
		ScoreLabel low = new ScoreLabel();
		ScoreLabel high = new ScoreLabel();
		labels.push(low);
		labels.push(high);
		ActorIterator it = labels.iterator();
		assertSame(low, it.next());
		assertSame(high, it.next());
		ScheduledTask.runPending();
	}

	/** Int lists (Racer's awards): removeValue takes out one occurrence of a settled award. */
	@Test
	public void intListRemovesOneOccurrence()
	{
		EqualityIntList awards = new EqualityIntList().reset();
		for (int award : new int[] {5, 7, 5, 9})
		{
			awards.add(award);
		}
		awards.removeValue(5);
		assertEquals(3, awards.size());
		assertEquals(7, awards.get(0));
		assertEquals(5, awards.get(1));
		assertEquals(9, awards.get(2));
		awards.removeValue(4);
		assertEquals(3, awards.size());
	}
}

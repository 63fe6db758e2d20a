package com.solvelix.racetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Issue 4: one rule of each container family that the game's jobs rest on. */
public class ContainersTest
{
	@Before
	public void setUp()
	{
		// The pools and the task queue, as the program's start makes them.
		ArrayUtil.init();
		new RaceTimeGame().initStatics();
	}

	static CarData car(String name)
	{
		return new CarData().setImagePath(name);
	}

	/** String tree maps (CarRegistry.carsByName): values in key order, put replaces, remove relinks. */
	@Test
	public void stringMapKeepsKeyOrder()
	{
		ClearableStringComparator cars = new ClearableStringComparator().init();
		CarData c10 = car("car_10"), c02 = car("car_02"), c07 = car("car_07"), c05 = car("car_05");
		assertTrue(cars.put("car_10", c10));
		assertTrue(cars.put("car_02", c02));
		assertTrue(cars.put("car_07", car("old")));
		assertFalse("a known key is replaced", cars.put("car_07", c07));
		assertTrue(cars.put("car_05", c05));
		assertEquals(4, cars.size());
		assertSame(c07, cars.get("car_07"));
		assertNull(cars.get("car_99"));
		assertSame(c02, cars.first());
		assertArrayEquals(new CarData[] {c02, c05, c07, c10}, cars.values(false));
		assertArrayEquals(new CarData[] {c10, c07, c05, c02}, cars.values(true));

		assertEquals(1, cars.remove("car_05"));
		assertEquals(0, cars.remove("car_05"));
		assertArrayEquals(new CarData[] {c02, c07, c10}, cars.values(false));
		cars.init();
		assertEquals(0, cars.size());
		assertNull(cars.first());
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

	/** Ring buffer (RaceGarageScreen's deck of cars): push at the tail, removeFirst at the head, across the wrap. */
	@Test
	public void ringBufferKeepsOrderAcrossTheWrap()
	{
		BlockRingBuffer deck = new BlockRingBuffer().init();
		List<CarData> expected = new ArrayList<CarData>();
		int next = 0;
		// A seven-card deck rolled many times: the head and tail wrap round the array.
		for (; next < 7; next++)
		{
			CarData c = car("car_" + next);
			deck.push(c);
			expected.add(c);
		}
		for (int roll = 0; roll < 25; roll++, next++)
		{
			assertSame(expected.remove(0), deck.removeFirst());
			CarData c = car("car_" + next);
			assertFalse(deck.contains(c));
			deck.push(c);
			expected.add(c);
			assertEquals(7, deck.size());
			for (int i = 0; i < 7; i++)
			{
				assertSame(expected.get(i), deck.get(i));
			}
			assertTrue(deck.contains(expected.get(0)));
			assertTrue(deck.contains(expected.get(6)));
		}
		// Growing while wrapped keeps the order.
		for (int i = 0; i < 10; i++, next++)
		{
			CarData c = car("car_" + next);
			deck.push(c);
			expected.add(c);
		}
		assertEquals(17, deck.size());
		for (CarData c : expected)
		{
			assertSame(c, deck.removeFirst());
		}
		assertNull(deck.removeFirst());
		assertEquals(0, deck.size());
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

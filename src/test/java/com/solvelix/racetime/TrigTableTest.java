package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrigTableTest
{
	// Angles are in hundredths of a degree; cosTable holds sines (read by lookupSin) and cosTable2
	// cosines (read by lookupCos), both scaled by 1000 (the tables hold -999 at a half turn).
	@Test
	public void mergedTablesHoldSinesAndCosines()
	{
		TrigTable.initAllTables();
		assertEquals(0, TrigTable.lookupSin(0));
		assertEquals(1000, TrigTable.lookupSin(9000));
		assertEquals(0, TrigTable.lookupSin(18000));
		assertEquals(1000, TrigTable.lookupCos(0));
		assertEquals(0, TrigTable.lookupCos(9000));
		assertEquals(-999, TrigTable.lookupCos(18000));
		assertEquals(-999, TrigTable.lookupSin(-9000));
	}

	@Test
	public void isqrtAndAtan2()
	{
		assertEquals(3, TrigTable.isqrt(10));
		assertEquals(4, TrigTable.isqrt(16));
		assertEquals(4516, TrigTable.atan2Degrees(100, 100));
		assertEquals(13484, TrigTable.atan2Degrees(100, -100));
		assertEquals(-9000, TrigTable.atan2Degrees(-5, 0));
		assertEquals(0, TrigTable.atan2Degrees(0, 0));
	}
}

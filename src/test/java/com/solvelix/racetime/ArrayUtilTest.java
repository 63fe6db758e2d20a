package com.solvelix.racetime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayUtilTest
{
	@Test
	public void resizeKeepsContents()
	{
		int[] grown = (int[]) ArrayUtil.resize(new int[] {1, 2, 3}, 5, Integer.TYPE);
		assertArrayEquals(new int[] {1, 2, 3, 0, 0}, grown);
		assertArrayEquals(new int[] {1, 2}, (int[]) ArrayUtil.resize(grown, 2, Integer.TYPE));
		assertArrayEquals(new String[] {"a", ""}, ArrayUtil.resize(new String[] {"a"}, 2));
	}

	@Test
	public void sliceCountsNegativesFromTheEnd()
	{
		assertEquals("ime", ArrayUtil.slice("racetime", -3));
		assertEquals("cet", ArrayUtil.slice("racetime", 2, -3));
		assertEquals("", ArrayUtil.slice("racetime", 5, 2));
		assertArrayEquals(new int[] {3, 4}, ArrayUtil.copyRange(new int[] {1, 2, 3, 4}, -2, 4));
	}
}

package com.solvelix.racetime;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 17: the garage's SELECT shares its button id with the menu's RACE; it closes the garage
 * back to the menu and starts no race. (Its own class: each test class starts a new process.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class GarageSelectTest
{
	GameHarness h;

	@After
	public void tearDown()
	{
		if (h != null)
		{
			h.stop();
		}
	}

	void tap(Entity e)
	{
		float[] m = e.getWorldMatrix();
		h.tap(m[4] + m[0] * e.getWidth() / 2 + m[2] * e.getHeight() / 2, m[5] + m[1] * e.getWidth() / 2 + m[3] * e.getHeight() / 2);
	}

	@Test
	public void selectClosesTheGarageToTheMenuWithoutARace() throws Exception
	{
		h = new GameHarness().start();
		assertTrue(h.runUntil(() -> AccountManager.synced && ScreensTest.screen(MenuScreen.class) != null
				&& ScreensTest.screen(LoadingScreen.class) == null, 1500));
		MenuScreen menu = ScreensTest.screen(MenuScreen.class);
		assertTrue(h.runUntil(() -> menu.panelVisible && ScreensTest.shown(menu.findButton(310, true)), 120));
		tap(menu.findButton(310, true));
		assertTrue(h.runUntil(() -> ScreensTest.screen(RaceGarageScreen.class) != null, 120));
		h.frames(30);
		tap(ScreensTest.screen(RaceGarageScreen.class).findButton(301, true));
		assertTrue(h.runUntil(() -> ScreensTest.screen(RaceGarageScreen.class) == null, 300));
		h.frames(30);
		assertTrue(ScreensTest.screen(RaceStartScreen.class) == null && ScreensTest.screen(RaceScreen.class) == null);
		assertTrue(menu.getRenderer().isVisible());
	}
}

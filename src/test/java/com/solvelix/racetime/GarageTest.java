package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvelix.racetime.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The garage: from the menu, a spin for 100 coins wins a car through the game server,
 * and SELECT makes the won car the player's car and closes the garage to the menu, with no race.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class GarageTest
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
		float w = e.getWidth() / 2;
		float hh = e.getHeight() / 2;
		h.tap(m[4] + m[0] * w + m[2] * hh, m[5] + m[1] * w + m[3] * hh);
	}

	/** Views of the car under e: -1 if one is a silhouette, else how many. */
	static int listedInColour(Entity e, CarData car)
	{
		int n = 0;
		if (e instanceof CarView && ((CarView) e).car == car)
		{
			if (e.silhouette)
			{
				return -1;
			}
			n++;
		}
		for (Entity c : e.getChildArray())
		{
			int k = listedInColour(c, car);
			if (k < 0)
			{
				return -1;
			}
			n += k;
		}
		return n;
	}

	@Test
	public void spinWinsACarAndSelectMakesItThePlayersCar() throws Exception
	{
		h = new GameHarness();
		h.server = GameServer.start(0);
		System.setProperty("racetime.server_url", "http://127.0.0.1:" + h.server.getPort() + "/");
		h.launch();
		h.frames(1);
		assertTrue(h.runUntil(() -> AccountManager.synced && ScreensTest.screen(MenuScreen.class) != null
				&& ScreensTest.screen(LoadingScreen.class) == null, 1500));
		MenuScreen menu = ScreensTest.screen(MenuScreen.class);
		h.runUntil(() -> menu.panelVisible, 120);

		// Coins the player earned in races (item 43, which the server counts too).
		AccountManager.adjustItem(43, 150, true);
		String user = AccountManager.getUserId();

		// The menu's garage button opens the garage.
		assertTrue(h.runUntil(() -> ScreensTest.shown(menu.findButton(310, true)), 120));
		tap(menu.findButton(310, true));
		assertTrue(h.runUntil(() -> ScreensTest.screen(RaceGarageScreen.class) != null, 120));
		RaceGarageScreen garage = ScreensTest.screen(RaceGarageScreen.class);
		assertEquals(7, garage.state);
		h.frames(30);

		// SPIN pays 100 coins on the server, which picks the car; the strip stops on it.
		tap(garage.findButton(304, true));
		assertTrue("the spin asks the server", h.runUntil(() -> garage.state == 11, 300));
		boolean ended = h.runUntil(() -> garage.state == 7 && garage._wonCar != null, 1200);
		assertTrue("the spin ends in the garage view with the won car (state " + garage.state + ")", ended);
		int won = h.server.getItem(user, 10);
		assertEquals(won, garage._wonCar.carId);
		assertTrue(GarageStats.isCarUnlocked(won, null));
		assertEquals(garage._wonCar, garage.selectedCar);
		h.frames(30);
		// The won car's row in the list shows it in colour, no longer as a locked silhouette.
		int listed = listedInColour(garage.carousel, garage._wonCar);
		assertTrue("the won car is listed in colour (" + listed + ")", listed > 0);

		// SELECT makes it the player's car and closes the garage.
		tap(garage.findButton(301, true));
		assertEquals(won, GarageStats.getSelectedCarId());
		assertEquals(garage._wonCar.imagePath, GarageStats.getSelectedCar());
		assertTrue("SELECT closes the garage", h.runUntil(() -> ScreensTest.screen(RaceGarageScreen.class) == null, 300));
		// SELECT shares its button id with the menu's RACE beneath: the menu shows and no race starts.
		h.frames(30);
		assertTrue(ScreensTest.screen(RaceStartScreen.class) == null && ScreensTest.screen(RaceScreen.class) == null);
		assertTrue(menu.getRenderer().isVisible());
	}
}

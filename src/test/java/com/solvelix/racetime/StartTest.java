package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program's start (MonkeyGame, BBAndroidGame, the game view, RaceRunner, the game app). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class StartTest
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

	/**
	 * The Activity starts the runtime and the game app, updates run and the loading screen is drawn:
	 * its blue background (added first) under the logo, and the logo, a 256 x 96 image that loads
	 * asynchronously, fitted to its 512 x 112 box once it is in, not drawn from its 1 x 1 stand-in size.
	 */
	@Test
	public void startDrawsTheLoadingScreen() throws Exception
	{
		h = new GameHarness().start();
		h.frames(30);

		assertTrue(BBAndroidGame.instance.started);
		assertSame(App.runtime, App.instance);
		assertSame(App.raceRunner, BBAndroidGame.instance.getListener());
		assertTrue("updates run", Listeners.frameCount() > 0);
		Engine engine = App.raceRunner.world;
		assertTrue("frames drawn", engine.frames > 0);

		Bitmap frame = engine.target;
		assertEquals(640, frame.getWidth());
		assertEquals(960, frame.getHeight());
		assertTrue("LoadingScreen is on the screen list", ScreensTest.screen(LoadingScreen.class) != null);
		int background = frame.getPixel(320, 200);
		assertEquals(0xFF0061AA, background);
		// the logo's box is (87, 423)-(599, 535); the image covers most of it, and nothing else
		int inLogo = ScreensTest.count(95, 430, 591, 530, background, false);
		assertTrue("logo pixels " + inLogo, inLogo > 124 * 25 * 3 / 4);
		assertEquals(0, ScreensTest.count(0, 300, 640, 400, background, false));
	}

	/** Pausing the Activity suspends updates; resuming it lets them run again. */
	@Test
	public void updatesStopWhilePausedAndRunAfterResume() throws Exception
	{
		h = new GameHarness().start();
		h.frames(5);
		h.controller.pause();
		int paused = Listeners.frameCount();
		h.frames(5);
		assertEquals("no updates while paused", paused, Listeners.frameCount());
		h.controller.resume();
		h.frames(5);
		assertTrue("updates run after resume", Listeners.frameCount() > paused);
	}

	/** Touches (7/8/9) and keys (1/2) reach InputEventQueue through the game view; back (416) ends the app. */
	@Test
	public void inputReachesTheGame() throws Exception
	{
		h = new GameHarness().start();
		h.frames(5);
		InputEventQueue queue = App.raceRunner.overlay;
		assertSame(queue, Input.queue);

		h.touch(MotionEvent.ACTION_DOWN, 200, 300);
		assertTrue(queue.isKeyDown(384));
		assertTrue("touch 0 mirrors mouse button 1", queue.isKeyDown(1));
		assertEquals(1, Input.touchHit(0));
		assertEquals(200f, Input.getMouseX(), 0.5f);
		assertEquals(300f, Input.getMouseY(), 0.5f);
		h.touch(MotionEvent.ACTION_MOVE, 220, 330);
		assertEquals(220f, queue.getTouchX(0), 0.5f);
		assertEquals(330f, queue.getTouchY(0), 0.5f);
		h.frames(1);
		assertEquals("an update consumes the press", 0, Input.touchHit(0));
		assertEquals(1, Input.touchCount(0));
		h.touch(MotionEvent.ACTION_UP, 220, 330);
		assertFalse(queue.isKeyDown(384));
		assertFalse(queue.isKeyDown(1));

		h.key(KeyEvent.KEYCODE_A);
		assertEquals(1, queue.getKeyPressCount(65));
		assertFalse(queue.isKeyDown(65));
		h.frames(1);

		h.key(416);
		assertEquals(1, queue.getKeyPressCount(416));
		assertTrue("back ends the app", h.activity.isFinishing());
		// Finish the Activity's life, as Android would, so the next start makes a new app.
		h.controller.pause().stop().destroy();
	}
}

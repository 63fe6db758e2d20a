package com.solvelix.racetime;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solvelix.racetime.server.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of a run, for the tests and StartGame: the stand-in game server on a free
 * loopback port (the server_url setting points at it), the MonkeyGame Activity, and frames as
 * Android's GL thread and main looper would run them. Tests that use it run with
 * {@code @Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")}
 * so that the game's clock is the looper's and the display is the game's design size.
 */
class GameHarness
{
	/** The game ticks at 60 a second on RenderLoop posts 16 or 17 ms apart; a frame runs exactly one tick
	 * (with none, a touch was handled a frame late; with two, a touch came a tick later than in the run it replays). */
	static final long FRAME_MS = 16;

	GameServer server;
	ActivityController<MonkeyGame> controller;
	MonkeyGame activity;

	/** Starts the server, then the Activity (the game's start). */
	GameHarness start() throws Exception
	{
		this.server = GameServer.start(0);
		System.setProperty("racetime.server_url", "http://127.0.0.1:" + this.server.getPort() + "/");
		return this.launch();
	}

	/** Starts the Activity alone, with the server the setting names. */
	GameHarness launch()
	{
		freshProcess();
		this.controller = Robolectric.buildActivity(MonkeyGame.class).setup();
		this.activity = this.controller.get();
		idle(0);
		return this;
	}

	/**
	 * What a new process has and the start does not set: Robolectric keeps the game's statics from
	 * test to test in one sandbox (a request a stopped run left in flight would block every upcall,
	 * and the first analytics dispatcher installed stays, with its run's server).
	 */
	static void freshProcess()
	{
		AccountManager.synced = false;
		AccountManager.upcallRequest = null;
		AccountManager.statsRequest = null;
		AccountManager.adfrRequest = null;
		EventDispatcher.instance = null;
	}

	/** Runs n frames: the render thread's onDrawFrame, then a frame's time of the main looper. */
	void frames(int n)
	{
		for (int i = 0; i < n && !this.activity.isFinishing(); i++)
		{
			BBAndroidGame.instance.onDrawFrame(null);
			RenderLoop loop = BBAndroidGame.instance.loop;
			long due = loop != null ? loop.nextFrameTime : 0;
			idle(FRAME_MS);
			if (loop != null && loop.nextFrameTime == due)
			{
				idle(1);
			}
		}
	}

	/** Runs frames until the condition holds (true) or maxFrames have run (false). Requests to the
	 * server take real time, so each frame also lets a millisecond pass. */
	boolean runUntil(BooleanSupplier condition, int maxFrames) throws InterruptedException
	{
		for (int i = 0; i < maxFrames; i++)
		{
			if (condition.getAsBoolean())
			{
				return true;
			}
			frames(1);
			Thread.sleep(1);
		}
		return condition.getAsBoolean();
	}

	static void idle(long ms)
	{
		if (ms > 0)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		}
		else
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** One touch event at (x, y) of the game view. */
	void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		this.activity.view.dispatchTouchEvent(event);
		event.recycle();
		idle(0);
	}

	/** Press and release at (x, y), a frame apart. */
	void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	/** Key down and up: 416 is Android's back button, other numbers are KeyEvent codes. */
	void key(int code)
	{
		if (code == 416)
		{
			this.activity.onBackPressed();
		}
		else
		{
			this.activity.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			this.activity.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		idle(0);
	}

	/** Destroys the Activity, as Android does after it finishes, then stops the server. */
	void stop()
	{
		if (!this.activity.isDestroyed())
		{
			this.controller.pause().stop().destroy();
		}
		if (this.server != null)
		{
			this.server.stop();
		}
	}
}

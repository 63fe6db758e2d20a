package com.solvelix.racetime;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The race runs. A solo race opened as the menu's RACE opens it, driven with the
 * throttle (a held touch) through two laps; RESTART starts a new countdown, and a race that
 * releases the throttle in the turns takes another time; CONTINUE goes back to the menu, whose RACE
 * then races the best run as ghost, fetched from the server by the versus intro: the ghost drives
 * the run tick for tick and finishes in its time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class RaceTest {
  static final int RACE_FRAMES = 60 * 90;
  GameHarness h;
  boolean held;

  @After
  public void tearDown() {
    if (h != null) {
      h.stop();
    }
  }

  /** The player's policy: full throttle, or off while the car is turning (heading far from the way ahead). */
  static boolean throttle(RaceScreen rs, boolean releaseInTurns) {
    RaceCar car = rs.raceModel.race;
    if (!releaseInTurns) {
      return true;
    }
    TrackNode ahead = car.target.nextNode;
    int want = (int) car.normalizedAngle(ahead.posX - car.posX, ahead.posY - car.posY);
    return Math.abs(car.angleDiff(want, car.heading)) < 2500;
  }

  void setHeld(boolean on) {
    if (on != held) {
      h.touch(on ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 320, 700);
      held = on;
    }
  }

  /** Drives the screen's race with the policy until the results show; the race time in ms. */
  int drive(RaceScreen rs, boolean releaseInTurns, ReplayRacer ghost) throws Exception {
    assertTrue("countdown ends", h.runUntil(() -> rs.state == 2, 400));
    for (int i = 0; i < RACE_FRAMES && rs.state == 2; i++) {
      setHeld(throttle(rs, releaseInTurns));
      h.frames(1);
      if (ghost != null && rs.state == 2) {
        assertEquals("ghost x at " + rs.raceModel.getTime(), rs.raceModel.race.posX, ghost.posX);
        assertEquals("ghost y at " + rs.raceModel.getTime(), rs.raceModel.race.posY, ghost.posY);
      }
    }
    setHeld(false);
    assertEquals("results shown", 3, rs.state);
    assertEquals("two laps done", 3, rs.raceModel.getLapCount());
    return (int) ((rs.raceModel.getSpeed(1) + rs.raceModel.getSpeed(2)) * 1000.0F);
  }

  @Test
  public void raceRunsRestartsAndReplaysAsGhost() throws Exception {
    h = new GameHarness().start();
    assertTrue("synced", h.runUntil(() -> AccountManager.synced, 3000));
    assertTrue("menu", h.runUntil(() -> MenuScreen.savedRace != null, 600));

    // Solo race: RACE with no opponent chosen.
    MenuScreen.savedRace = null;
    MenuScreen.showEntryDialog();
    RaceScreen first = (RaceScreen) App.screen;
    assertEquals("countdown", 1, first.state);
    int heldTime = drive(first, false, null);
    assertTrue("race time " + heldTime, heldTime > 0);

    // RESTART on the results (the icon bar button's message): a new race screen counting down.
    h.frames(30);
    EventLogger.log(1006, null, null, null);
    h.frames(1);
    RaceScreen second = (RaceScreen) App.screen;
    assertNotSame(first, second);
    assertEquals(1, second.state);
    assertTrue(second.countdown > 0.0F && second.countdown < 2.3F);
    assertFalse(second.raceModel.started);
    int turnsTime = drive(second, true, null);
    assertTrue("race time " + turnsTime, turnsTime > 0);
    assertNotEquals(heldTime, turnsTime);

    // Back to the menu; RACE there races the player's own best run as ghost (versus intro).
    h.frames(30);
    h.tap(320, 912);
    assertTrue("menu again", h.runUntil(() -> MenuScreen.savedRace != null, 600));
    MenuScreen.showEntryDialog();
    h.frames(40);
    RaceStartScreen intro = ScreensTest.screen(RaceStartScreen.class);
    assertTrue("versus panels slid in", intro.getNode(10, false).isVisible() && intro.getNode(11, false).isVisible() && Math.abs(intro.getNode(10, false).getX()) < 1.0F);
    assertTrue("versus intro hands over", h.runUntil(() -> App.screen != second && ((RaceScreen) App.screen).state == 1, 900));
    RaceScreen third = (RaceScreen) App.screen;
    assertNotNull("ghost fetched", third.ghost);
    int best = Math.min(heldTime, turnsTime);
    assertEquals(best, third.ghost.time);
    ReplayRacer ghost = (ReplayRacer) third.raceModel.ghosts.iterator().next();
    int ghostRace = drive(third, best == turnsTime, ghost);
    assertEquals(best, ghostRace);
  }

  /** Press pattern of a run: held for 3 ticks of 7, plus single-tick presses and releases. */
  static boolean pressed(int tick) {
    return tick % 7 < 3 || tick % 11 == 5;
  }

  /**
   * A run's throttle spans as the player's car records them tick by tick (the last span closed by
   * getTracker), carried as text the way the result goes to the server and the ghost comes back,
   * then played on a ghost: active at exactly the recorded ticks, and a copy leaves the source's
   * spans for another ghost.
   */
  @Test
  public void replayRecordsAndPlaysBackEveryTick() {
    ReplayRecord recorded = new ReplayRecord().load((JsonObject) null);
    for (int tick = 0; tick < 200; tick++) {
      recorded.recordEvent(pressed(tick), tick * 10);
    }
    recorded.recordEvent(false, 2000);
    String text = recorded.toGameHash().toJsonString();
    ReplayRecord loaded = new ReplayRecord().load(new JsonObject().parse(text));
    for (int round = 0; round < 2; round++) {
      ReplayRecord ghost = new ReplayRecord().copyFrom(loaded);
      for (int tick = 0; tick < 210; tick++) {
        assertEquals("tick " + tick, tick < 200 && pressed(tick), ghost.isActiveAt(tick * 10));
      }
    }
  }
}

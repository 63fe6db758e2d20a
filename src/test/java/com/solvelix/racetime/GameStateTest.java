package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Game state and data: a fresh install's state and catalogues, what survives a save and a
 * new start, the timed-slot lookup, and the caches and codecs the state rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class GameStateTest {
  GameHarness h;

  @After
  public void tearDown() {
    if (h != null) {
      h.stop();
    }
  }

  static JSONObject asset(String name) throws Exception {
    return new JSONObject(new String(Files.readAllBytes(new File("src/main/assets/monkey/data/" + name).toPath()), StandardCharsets.UTF_8));
  }

  /** The server's first answer has come: slot 1 holds its running tournament. */
  boolean tournamentKnown() {
    return AccountManager.getActiveTimedItem(1) != null;
  }

  @Test
  public void freshInstallThenCoinsAndCarSurviveASaveAndANewStart() throws Exception {
    h = new GameHarness().start();
    h.frames(1);
    assertTrue(GarageStats.isFreshStart());
    assertEquals("car_00", GarageStats.getSelectedCar());
    assertEquals(0, GarageStats.getTotalCoins());
    assertEquals(1, GarageStats.countAvailableCars(null));
    JSONObject cars = asset("cars.json");
    assertEquals(cars.length(), CarRegistry.getCarCount());
    for (Iterator<String> it = cars.keys(); it.hasNext(); ) {
      String name = it.next();
      assertEquals(name, cars.getJSONObject(name).getInt("id"), CarRegistry.findCarByName(name, false).carId);
    }
    JSONObject tracks = asset("tracks.json");
    assertTrue(TrackManager.isReady());
    for (Iterator<String> it = tracks.keys(); it.hasNext(); ) {
      String name = it.next();
      Track track = TrackManager.getTrack(name);
      assertEquals(name, track.trackName);
      assertEquals(tracks.getJSONObject(name).getString("displayName"), track.displayName);
    }

    // After the first sync: car_01 owned (as the server grants it: flag bit 1 of item 21) and
    // chosen, 7 coins picked up on the track, then a 50 s race in the running tournament.
    assertTrue(h.runUntil(this::tournamentKnown, 900));
    RaceEntry tournament = GarageStats.loadCurrentTrack();
    AccountManager.getAccount().itemValues.set(21, 2);
    GarageStats.selectCar("car_01");
    assertEquals(1, GarageStats.getSelectedCarId());
    GarageStats.addRaceCoins(7);
    GarageStats.onRaceFinished(tournament.raceId, tournament.startTime, 50000, null,
        TrackManager.getTrack(GarageStats.getTrackName()), "car_01");
    // The server's tier times 45/60/90 s: 50 s earns 5*5 below 90 s and 7*5 below 60 s.
    int coins = GarageStats.getTotalCoins();
    assertEquals(7 + 60, coins);
    // The save, as the account's save timer makes it (stored scrambled; quotes and backslashes kept).
    GarageStats.deviceId = "dev \"7\" \\ x";
    String before = App.readSave();
    GarageStats.instance.getCount();
    assertNotEquals(before, App.readSave());
    assertFalse(App.readSave().startsWith("{"));

    // A new start reads the save.
    h.controller.pause().stop().destroy();
    h.launch();
    h.frames(1);
    assertEquals("car_01", GarageStats.getSelectedCar());
    assertEquals(coins, GarageStats.getTotalCoins());
    assertEquals("dev \"7\" \\ x", GarageStats.deviceId);
  }

  /** Sets the server's clock to t (seconds) as a server answer does: an offset to the local clock. */
  static void serverTime(int t) {
    AccountManager.timeOffset = t - AppUtils.getPlatformCode();
    assertEquals(t, AccountManager.getServerTime());
  }

  @Test
  public void timedSlotLookupFollowsTheServerTime() throws Exception {
    h = new GameHarness().start();
    h.frames(1);
    assertTrue(h.runUntil(this::tournamentKnown, 900));
    SlotTimes slot = AccountManager.trackList.get(0);
    RaceEntry current = slot.currentTime;
    RaceEntry next = slot.nextTime;
    assertNotNull(next);
    assertEquals(current.endTime, next.startTime);

    serverTime(current.startTime + 10);
    assertSame(current, AccountManager.getActiveTimedItem(1));
    assertEquals(current.raceId, AccountManager.getTimedItemName(1));
    assertSame(current, GarageStats.loadCurrentTrack());
    assertEquals("track_6", GarageStats.getTrackName());
    assertTrue(GarageStats.hasPlayableTrack());
    assertNull("nothing has ended yet", AccountManager.getCurrentTimedItem(1));

    serverTime(current.endTime - 120);
    assertSame(current, AccountManager.getActiveTimedItem(1));

    // Once it has ended, the next one is raced and the ended one is the one to claim.
    serverTime(current.endTime + 10);
    assertSame(next, AccountManager.getActiveTimedItem(1));
    assertSame(current, AccountManager.getCurrentTimedItem(1));
  }

  @Test
  public void cachedTournamentsComeBackAsSaved() {
    RaceEntry ended = new RaceEntry().setSlot(1);
    ended.raceId = "t86400";
    ended.startTime = 86400;
    ended.endTime = 172800;
    ended.token = "track_6";
    ended.active = false;
    ended.score = 3550000;
    ended.rank = 3;
    ended.name = "Zoë";
    ended.times.add(45000);
    ended.times.add(60000);
    ended.times.add(90000);
    RaceEntry running = new RaceEntry().setSlot(1);
    running.raceId = "t172800";
    running.active = true;
    SlotTimes slot = new SlotTimes().withSlotIndex(1);
    slot.lastTime = ended;
    slot.currentTime = running;

    SlotTimes back = new SlotTimes().withSlotIndex(1);
    back.loadTimes(new JsonObject().parse(slot.toCachePayload().toJsonString()));
    RaceEntry e = back.lastTime;
    assertEquals("t86400", e.raceId);
    assertEquals(86400, e.startTime);
    assertEquals(172800, e.endTime);
    assertEquals("track_6", e.token);
    assertFalse("an ended tournament stays ended", e.active);
    assertTrue(back.currentTime.active);
    assertEquals(3550000, e.score);
    assertEquals(3, e.rank);
    assertEquals("Zoë", e.name);
    assertEquals(3, e.times.size());
    assertEquals(60000, e.times.get(1));
    assertNull(back.nextTime);
  }

  @Test
  public void queuedResultsAndCurveNodesComeBackAsSaved() {
    TrackResult result = new TrackResult().setAll("track_6", 1, 2, 3550000, 0, 0, "run 100%+1");
    for (int cycle = 0; cycle < 2; cycle++) {
      result = new TrackResult().loadFrom(new JsonObject().parse(result.toJsonObject().toJsonString()));
    }
    assertEquals("run 100%+1", result.extra);

    BezierNode node = new BezierNode().link(null, 10.5f, 20.25f, null, null);
    node.setTarget(2.5f, -1.75f);
    BezierNode back = new BezierNode();
    back.load(new JsonObject().parse(node.save().toJsonString()));
    assertEquals(10.5f, back.x, 0f);
    assertEquals(-1.75f, back.targetY, 0f);
    assertFalse("loading what it saved changes nothing", node.load(node.save()));
  }

  @Test
  public void namesSurviveTheTextCodec() {
    String name = "Ann O'Brien \"Speedy\" Zoë 赛车 100%+1 & co";
    String stored = AppUtils.localize(name);
    assertFalse(stored.contains(" "));
    assertFalse(stored.contains("\""));
    assertEquals(name, AppUtils.encodeName(stored));
  }
}

package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvelix.racetime.server.GameServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 10: the game against the stand-in game server, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class ServerSyncTest {
    GameHarness h;

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    /** Starts the game against a server whose clock runs days ahead, or that is down (stopped). */
    GameHarness startWith(int serverAhead, boolean down) throws Exception {
        h = new GameHarness();
        h.server = GameServer.start(0);
        h.server.advanceTime(serverAhead);
        System.setProperty("racetime.server_url", "http://127.0.0.1:" + h.server.getPort() + "/");
        if (down) {
            h.server.stop();
        }
        return h.launch();
    }

    boolean synced() {
        return AccountManager.userId != null && AccountManager.userId.length() != 0
                && AccountManager.getActiveTimedItem(1) != null;
    }

    @Test
    public void firstSyncSetsServerTimeAndFillsTournament() throws Exception {
        startWith(3 * 86400, false);
        assertTrue("first sync", h.runUntil(this::synced, 1200));
        assertTrue(AccountManager.isSynced());
        assertTrue(h.server.getUserIds().contains(AccountManager.getUserId()));
        // The tournament the server runs now is the active slot only in the server's time.
        RaceEntry t = AccountManager.getActiveTimedItem(1);
        int serverNow = AccountManager.getServerTime();
        assertTrue(t.startTime <= serverNow && serverNow < t.endTime);
        assertTrue(AccountManager.timeOffset >= 3 * 86400 - 60);
        assertEquals("t" + t.startTime, t.raceId);
        assertTrue(t.token.length() != 0);
        assertEquals(3, t.times.size());
        assertEquals(45000, t.times.get(0));
        assertNotNull(AccountManager.getAlternateItem(1));
        // The start's own analytics reach the collect path.
        assertTrue(h.runUntil(() -> !h.server.getEvents().isEmpty(), 300));
        String event = h.server.getEvents().get(0);
        assertTrue(event, event.contains("\"eventName\":\"onboarding\"") && event.contains("introScene"));
    }

    /** A race as RaceScreen runs it: toggle at the start, the result at the finish. */
    RaceEntry race(int rawTime) {
        RaceEntry t = GarageStats.loadCurrentTrack();
        GarageStats.isOnboardingReady();
        GarageStats.onRaceFinished(t.raceId, t.startTime, rawTime, new ReplayRecord(),
                TrackManager.getTrack(GarageStats.getTrackName()), GarageStats.getSelectedCar());
        return t;
    }

    @Test
    public void raceResultReachesServerAndComesBackAsGhostRun() throws Exception {
        startWith(0, false);
        assertTrue(h.runUntil(this::synced, 1200));
        String me = AccountManager.getUserId();
        RaceEntry t = race(50000);
        // The races count and the result's tournament entry are the server's after the upcall.
        boolean ok = h.runUntil(() -> h.server.getItem(me, 3) == 1 && t.rank != 0, 400);
        System.out.println("DBG items3=" + h.server.getItem(me, 3) + " rank=" + t.rank + " score=" + t.score + " t=" + t + " cur=" + AccountManager.getActiveTimedItem(1) + " data=" + AccountManager.buildSaveJson().toJsonString() + " first=" + GarageStats.instance.getFirstItem());
        assertTrue(ok);
        assertEquals(3600000 - 50000, t.score);
        assertEquals(1, t.rank);
        assertEquals(1, t.userCount);
        // geex for that entry: the reply is the run a race start reads as its ghost.
        AccountManager.ensureExchange(t.raceId, me, 3600000 - 50000);
        assertTrue(AccountManager.hasExchangeResult(t.raceId, me, 3600000 - 50000));
        assertTrue(h.runUntil(() -> !AccountManager.hasExchangeResult(t.raceId, me, 3600000 - 50000), 600));
        String run = AccountManager.getExchangeResult(t.raceId, me, 3600000 - 50000);
        RaceRecord ghost = new RaceRecord().parseFrom(run, me, t.raceId);
        assertEquals(50000, ghost.time);
        assertEquals(t.token, ghost.trackName);
        assertEquals(me, ghost.userName);
    }
}

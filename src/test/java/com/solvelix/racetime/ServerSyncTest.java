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

/** The game against the stand-in game server, from the program's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class ServerSyncTest {
    GameHarness h;
    /** The last run's list: Robolectric keeps statics from test to test in one sandbox. */
    Object staleSlots;
    int port;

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
        port = h.server.getPort();
        System.setProperty("racetime.server_url", "http://127.0.0.1:" + port + "/");
        if (down) {
            h.server.stop();
        }
        staleSlots = AccountManager.trackList;
        return h.launch();
    }

    boolean synced() {
        return AccountManager.trackList != staleSlots && AccountManager.userId.length() != 0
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
        // Analytics as the game sends them (here a timed coin award) reach the collect path.
        EventBundle evt = EventDispatcher.createEvent("coinAward");
        evt.putString("awardType", "TIMED");
        evt.putInt("virtualCurrencyAmount", 50);
        evt.send();
        assertTrue(h.runUntil(() -> h.server.getEvents().stream().anyMatch(e -> e.contains("coinAward")), 300));
        String event = h.server.getEvents().stream().filter(e -> e.contains("coinAward")).findFirst().get();
        assertTrue(event, event.contains("\"awardType\":\"TIMED\"") && event.contains("\"virtualCurrencyAmount\":50")
                && event.contains("\"build\":\"270\"") && event.contains("\"userID\""));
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
    public void raceResultPostedAfterRaceIsInServerState() throws Exception {
        startWith(0, false);
        assertTrue(h.runUntil(this::synced, 1200));
        String me = AccountManager.getUserId();
        RaceEntry t = race(50000);
        // The races count, and the player's entry in the tournament as the server ranks it.
        assertTrue(h.runUntil(() -> h.server.getItem(me, 3) == 1 && t.rank != 0, 600));
        assertEquals(3600000 - 50000, t.score);
        assertEquals(1, t.rank);
        assertEquals(1, t.userCount);
    }

    /** Another player's upcall straight to the stand-in, with a race in the running tournament. */
    String opponentRaces(String raceId, int rawTime) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/upcl?v=270").openConnection();
        c.setDoOutput(true);
        String run = "{\\\"tm\\\":" + rawTime + ",\\\"cr\\\":1,\\\"tk\\\":\\\"track_6\\\",\\\"rk\\\":0}";
        String body = "{\"ex\":{\"ti\":\"" + raceId + "\",\"sc\":" + (3600000 - rawTime) + ",\"cr\":1,\"ex\":\"" + run + "\"}}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return reply.replaceAll("(?s).*?\"us\":\"(u\\d+)\".*", "$1");
    }

    @Test
    public void geexReplyBecomesGhostRunAndFailedOneIsAskedAgain() throws Exception {
        startWith(0, false);
        assertTrue(h.runUntil(this::synced, 1200));
        RaceEntry t = GarageStats.loadCurrentTrack();
        String op = opponentRaces(t.raceId, 47000);
        int sc = 3600000 - 47000;
        // As a race start asks: in flight until the reply, which is then the ghost's run.
        AccountManager.ensureExchange(t.raceId, op, sc);
        assertTrue(AccountManager.isExchangePending(t.raceId, op, sc));
        assertTrue(h.runUntil(() -> !AccountManager.isExchangePending(t.raceId, op, sc), 600));
        RaceRecord ghost = new RaceRecord().parseFrom(AccountManager.getExchangeResult(t.raceId, op, sc), op, t.raceId);
        assertEquals(47000, ghost.time);
        assertEquals(1, ghost.carId);
        assertEquals("track_6", ghost.trackName);
        assertEquals(op, ghost.userName);
        // A player the server has no run of: body "error", no ghost, the game runs on and asks again.
        AccountManager.ensureExchange(t.raceId, "u1", 1);
        assertTrue(h.runUntil(() -> !AccountManager.isExchangePending(t.raceId, "u1", 1), 600));
        assertEquals("", AccountManager.getExchangeResult(t.raceId, "u1", 1));
        h.frames(10);
        AccountManager.ensureExchange(t.raceId, "u1", 1);
        assertTrue(AccountManager.isExchangePending(t.raceId, "u1", 1));
    }

    /** A car chosen while an upcall is in flight keeps its value when that upcall's answer comes. */
    @Test
    public void itemSetDuringAnUpcallSurvivesItsAnswer() throws Exception {
        startWith(0, false);
        assertTrue(h.runUntil(this::synced, 1200));
        h.frames(60);
        AccountManager.markTimerDone();
        assertTrue(h.runUntil(AccountManager::hasUpcallPending, 60));
        AccountManager.setItem(45, 3, true);
        assertTrue(h.runUntil(() -> !AccountManager.hasUpcallPending(), 600));
        assertEquals(3, AccountManager.getItemValue(45));
    }

    @Test
    public void failedSyncLeavesGameRunningAndIsSentAgain() throws Exception {
        startWith(0, true);
        // The first upcall fails (no server); its reply is still taken as the sync (the code's rule).
        assertTrue(h.runUntil(AccountManager::isSynced, 600));
        h.frames(60);
        // No account from it, nothing in flight, the game runs on.
        assertFalse(h.activity.isFinishing());
        assertFalse(AccountManager.hasUpcallPending());
        assertEquals("", AccountManager.getUserId());
        // The server is back; the game's periodic upcall (bonusDelay, 150 s) syncs.
        h.server = GameServer.start(port);
        GameHarness.idle(150_000);
        assertTrue(h.runUntil(this::synced, 600));
        assertTrue(h.server.getUserIds().contains(AccountManager.getUserId()));
    }
}

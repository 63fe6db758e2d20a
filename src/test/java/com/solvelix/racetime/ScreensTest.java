package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.solvelix.racetime.server.GameServer;

import android.view.KeyEvent;
import android.view.MotionEvent;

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

/**
 * The screens, reached from the program's start and driven as a player would, with taps
 * at the widgets' on-screen boxes (the harness view is the game's 640x960 design size).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class ScreensTest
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

	/** The first screen of a kind on the screen list, or null. */
	static <T> T screen(Class<T> kind)
	{
		for (int i = 0; i < Listeners.size(); i++)
		{
			if (kind.isInstance(Listeners.get(i)))
			{
				return kind.cast(Listeners.get(i));
			}
		}
		return null;
	}

	/** Taps the centre of an entity's box as it lies on the screen. */
	void tap(Entity e)
	{
		float[] m = e.getWorldMatrix();
		float w = e.getWidth() / 2;
		float hh = e.getHeight() / 2;
		h.tap(m[4] + m[0] * w + m[2] * hh, m[5] + m[1] * w + m[3] * hh);
	}

	/** The start through the loading screen to the menu. */
	MenuScreen toMenu() throws Exception
	{
		// The first frame starts the game (its screen list replaces the one of an earlier start).
		h.frames(1);
		assertTrue("the loading screen hands over to the menu",
				h.runUntil(() -> screen(MenuScreen.class) != null && screen(LoadingScreen.class) == null, 1500));
		MenuScreen menu = screen(MenuScreen.class);
		h.runUntil(() -> menu.panelVisible, 120);
		return menu;
	}

	/** An icon of the icon bar's button, by the icon's group and the button's id. */
	static SelectableButton icon(int group, int id)
	{
		return IconBar.instance.root.findByGroup(group).getSprite().findButton(id, true);
	}

	/** Pixels of the frame's box (x0, y0)-(x1, y1), every 4th, that are not notColor or, with white, are near white. */
	static int count(int x0, int y0, int x1, int y1, int notColor, boolean white)
	{
		Bitmap b = App.raceRunner.world.target;
		int n = 0;
		for (int y = y0; y < y1; y += 4)
		{
			for (int x = x0; x < x1; x += 4)
			{
				int p = b.getPixel(x, y);
				n += (white ? ((p >> 16) & 0xFF) > 230 && ((p >> 8) & 0xFF) > 230 && (p & 0xFF) > 230 : p != notColor) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * The menu's race button draws its 9-slice image in its own box; the race screen's HUD (lap
	 * time, built before the map view joins) draws over the map, as the layout nodes are ordered.
	 */
	@Test
	public void loadingHandsOverToTheMenuAndRaceOpensTheRace() throws Exception
	{
		h = new GameHarness().start();
		h.frames(5);
		assertNotNull(screen(LoadingScreen.class));
		assertNull(screen(MenuScreen.class));
		MenuScreen menu = toMenu();
		assertTrue(AccountManager.synced);
		assertTrue(menu.isActive());
		assertTrue(menu.getRenderer().isVisible());
		assertEquals("OVAL TOURNAMENT", menu.findText(150, true).getText());
		assertFalse("no logo with a tournament loaded", menu.findEntity(500, true).isVisible() || menu.findEntity(501, true).isVisible());

		// RACE (the half-width one beside CONNECT while no reward is ready).
		SelectableButton race = menu.findButton(GarageStats.isRewardReady() ? 300 : 301, true);
		assertTrue(race.isVisible());
		h.frames(60);
		// the RACE button's box is (0, 861)-(320, 961); its image reaches the box's right part
		Bitmap frame = App.raceRunner.world.target;
		assertNotEquals(frame.getPixel(300, 400), frame.getPixel(300, 940));
		tap(race);
		assertTrue("RACE opens the race", h.runUntil(() -> screen(RaceScreen.class) != null && screen(RaceStartScreen.class) == null, 600));
		h.frames(30);
		// the lap time "00.00" is white text in (254, 5)-(386, 61)
		int white = count(254, 5, 386, 61, 0, true);
		assertTrue("white pixels of the lap time " + white, white > 10);
	}

	/** The start to the menu, whose settings icon opens the settings. */
	SettingsOverlay openSettings() throws Exception
	{
		h = new GameHarness().start();
		toMenu();
		assertTrue(h.runUntil(() -> shown(icon(2, 10)), 120));
		tap(icon(2, 10));
		assertTrue(h.runUntil(() -> screen(SettingsOverlay.class) != null, 60));
		h.frames(30);
		return screen(SettingsOverlay.class);
	}

	@Test
	public void settingsSliderStoresTheVolume() throws Exception
	{
		// The sound slider, tapped near its start and then near its end, stores the volume (item
		// 52 keeps 100 minus it in its low byte).
		SettingsOverlay settings = openSettings();
		Slider slider = settings.findSlider(80, true);
		float[] m = slider.getWorldMatrix();
		float y = m[5] + slider.getWorldHeight() / 2;
		h.tap(m[4] + slider.getWorldWidth() * 0.05f, y);
		int low = GarageStats.getSfxVolume();
		assertTrue("volume " + low, low < 50);
		assertEquals(low, Math.round(slider.getValue()));
		assertEquals(100 - low, AccountManager.getItemValue(52) & 0xff);
		h.tap(m[4] + slider.getWorldWidth() * 0.95f, y);
		int high = GarageStats.getSfxVolume();
		assertTrue("volume " + high, high > low);
		assertEquals(100 - high, AccountManager.getItemValue(52) & 0xff);
		h.frames(30);

		// Back to the menu.
		tap(settings.findButton(30, true));
		assertTrue(h.runUntil(() -> screen(SettingsOverlay.class) == null && screen(MenuScreen.class) != null, 120));
		assertTrue(screen(MenuScreen.class).isActive());
	}

	/** The back key closes the shown settings to the menu; on the menu it ends the game. */
	@Test
	public void backKeyClosesTheSettingsAndOnTheMenuEndsTheGame() throws Exception
	{
		openSettings();
		h.key(416);
		assertTrue(h.runUntil(() -> screen(SettingsOverlay.class) == null && screen(MenuScreen.class) != null, 120));
		assertFalse(h.activity.isFinishing());
		h.key(416);
		assertTrue(h.activity.isFinishing());
	}

	/**
	 * The tournament ends while the menu shows (it looks 60 s ahead, so it already shows
	 * the next); at the next sync the server has paid the player's prize, the menu hands over to the
	 * results, and their CONTINUE goes back to the menu with the prize in the coins.
	 */
	@Test
	public void tournamentEndHandsTheMenuOverToItsResults() throws Exception
	{
		h = new GameHarness();
		h.server = GameServer.start(0);
		h.server.tournamentLength = 100;
		System.setProperty("racetime.server_url", "http://127.0.0.1:" + h.server.getPort() + "/");
		// Started in the first tournament's last minute: the loading, 60 s ahead, takes the next.
		GameHarness.idle(50000L);
		h.launch();
		toMenu();
		// Into the second tournament (the first starts at the clock's 0, the prize claim needs a
		// later start); the game's and the server's clocks are the looper's.
		GameHarness.idle((100 - AccountManager.getServerTime() % 100 + 1) * 1000L);

		// The player's time in the running tournament, as the upcall after a race brings it.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + h.server.getPort() + "/upcl?us=" + AccountManager.getUserId()).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write("{\"ex\":{\"ti\":\"track_6\",\"sc\":3550000,\"cr\":2,\"ex\":\"run\"}}".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
		int coins = GarageStats.getTotalCoins();
		// Past its end (the menu, looking 60 s ahead, already shows the next), then the next sync
		// (the game's timed upcall).
		GameHarness.idle((100 - AccountManager.getServerTime() % 100 + 1) * 1000L);
		AccountManager.markTimerDone();
		assertTrue("the results show", h.runUntil(() -> screen(ResultsScreen.class) != null && screen(ResultsScreen.class).isActive(), 600));
		ResultsScreen results = screen(ResultsScreen.class);
		h.frames(60);
		// The faint band (alpha 0.15) leaves CHAMPION and "1st Place!" at full strength.
		assertTrue("the band's labels show", count(0, 190, 640, 490, 0, true) > 10);
		tap(results.findButton(200, true));
		assertTrue("CONTINUE goes back to the menu", h.runUntil(() -> screen(ResultsScreen.class) == null && screen(MenuScreen.class) != null, 120));
		assertEquals(coins + 500, GarageStats.getTotalCoins());
	}

	/** Makes a second player on the stand-in server with a tournament time, as its own upcall would. */
	static String addRival(GameServer server, String name, int score) throws Exception
	{
		String base = "http://127.0.0.1:" + server.getPort() + "/upcl";
		post(base, "{\"pn\":\"" + name + "\"}");
		java.util.Set<String> ids = server.getUserIds();
		String id = (String) ids.toArray()[ids.size() - 1];
		post(base + "?us=" + id, "{\"ex\":{\"ti\":\"track_6\",\"sc\":" + score + ",\"cr\":2,\"ex\":\"run\"}}");
		return id;
	}

	static void post(String url, String body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	static BalloonEntity findRow(Entity e, String userId)
	{
		if (e instanceof BalloonEntity && ((BalloonEntity) e).race != null && userId.equals(((BalloonEntity) e).race.userId))
		{
			return (BalloonEntity) e;
		}
		for (Entity c : e.getChildArray())
		{
			BalloonEntity r = findRow(c, userId);
			if (r != null)
			{
				return r;
			}
		}
		return null;
	}

	@Test
	public void leaderboardRowOpensTheRacersCard() throws Exception
	{
		h = new GameHarness();
		h.server = GameServer.start(0);
		System.setProperty("racetime.server_url", "http://127.0.0.1:" + h.server.getPort() + "/");
		String rival = addRival(h.server, "Rival", 3600000 - 50000);
		h.launch();
		MenuScreen menu = toMenu();

		// The menu's global list holds the stand-in server's racer; tapping the row opens the card.
		BalloonEntity row = findRow(menu.getRenderer(), rival);
		assertNotNull("the leaderboard lists the rival", row);
		assertEquals("Rival", row.race.name);
		tap(row);
		assertTrue("the row opens the racer's card", h.runUntil(() -> screen(RaceResultScreen.class) != null, 60));
		RaceResultScreen card = screen(RaceResultScreen.class);
		assertEquals(rival, card.result.userId);
		h.frames(30);
		tap(card.findButton(20, true));
		assertTrue(h.runUntil(() -> screen(RaceResultScreen.class) == null && screen(MenuScreen.class) != null, 120));
	}

	@Test
	public void resultsGiftPaysTheAwardedCoins() throws Exception
	{
		h = new GameHarness();
		h.server = GameServer.start(0);
		System.setProperty("racetime.server_url", "http://127.0.0.1:" + h.server.getPort() + "/");
		h.server.giftCoins = new int[] {150};
		// The server's clock runs an hour ahead of the device's (which starts near 0 under the harness).
		h.server.advanceTime(3600);
		h.launch();
		toMenu();

		// R races; the throttle is held to the results, which offer the gift ready since the first sync.
		h.key(KeyEvent.KEYCODE_R);
		assertTrue(h.runUntil(() -> screen(RaceScreen.class) != null && screen(RaceScreen.class).state == 2, 900));
		RaceScreen race = screen(RaceScreen.class);
		h.touch(MotionEvent.ACTION_DOWN, 320, 700);
		assertTrue(h.runUntil(() -> race.state == 3, 60 * 60));
		h.touch(MotionEvent.ACTION_UP, 320, 700);
		assertTrue(h.runUntil(() -> shown(race.findPanel(400, true)), 120));
		h.frames(30);
		tap(race.findPanel(400, true));
		assertTrue(h.runUntil(() -> screen(GiftScreen.class) != null, 60));
		GiftScreen gift = screen(GiftScreen.class);
		h.frames(30);

		// OPEN claims it; the server grants it and the coins fly to the counter.
		String user = AccountManager.getUserId();
		int before = GarageStats.getCoins();
		Entity counter = IconBar.instance.coinPanel.getSprite().getChild(0x32, true);
		float x = counter.getX();
		tap(gift.findButton(50, false));
		assertTrue("the counter goes up by the award", h.runUntil(() -> GarageStats.getCoins() == before + 150, 600));
		assertEquals(AppUtils.formatThousands(before + 150) + "\u00a2", IconBar.instance.coinPanel.getSprite().findLabel(0x32, true).getText());
		assertTrue("the counter keeps its place", h.runUntil(() -> counter.getX() == x, 120));
		assertEquals(150, h.server.getItem(user, 0));
		assertEquals("150 COINS!", gift.getTitledChild(40, false).getText());
		assertTrue(h.runUntil(() -> gift.findButton(60, false).isVisible(), 120));
		h.frames(30);
		tap(gift.findButton(60, false));
		assertTrue("CONTINUE closes the gift", h.runUntil(() -> screen(GiftScreen.class) == null, 120));
		assertTrue(!GarageStats.hasRacesLeft());
		// The results' CONTINUE goes to the menu, whose ladder flies the race's coins in once: the counter ends on the total.
		h.tap(320, 915);
		h.frames(600);
		assertEquals(AppUtils.formatThousands(GarageStats.getTotalCoins()) + "\u00a2", IconBar.instance.coinPanel.getSprite().findLabel(0x32, true).getText());
	}

	/** Whether an entity and all above it are visible. */
	static boolean shown(Entity e)
	{
		for (; e != null; e = e.getParent())
		{
			if (!e.isVisible())
			{
				return false;
			}
		}
		return true;
	}
}

package com.solvelix.racetime;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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

	static String screens()
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < Listeners.size(); i++)
		{
			b.append(Listeners.get(i).getClass().getSimpleName()).append(' ');
		}
		return b.toString();
	}

	static <T> T find(Class<T> c)
	{
		for (int i = 0; i < Listeners.size(); i++)
		{
			if (c.isInstance(Listeners.get(i)))
			{
				return c.cast(Listeners.get(i));
			}
		}
		return null;
	}

	static float[] centre(Entity e)
	{
		float[] m = e.getWorldMatrix();
		float w = e.getWidth() / 2, hh = e.getHeight() / 2;
		return new float[] {m[4] + m[0] * w + m[2] * hh, m[5] + m[1] * w + m[3] * hh};
	}

	static String desc(Entity e)
	{
		if (e == null) return "null";
		float[] c = centre(e);
		return e.getClass().getSimpleName() + " vis=" + e.isVisible() + " at " + c[0] + "," + c[1] + " size " + e.getWorldWidth() + "x" + e.getWorldHeight();
	}

	static void png(String path) throws Exception
	{
		try (java.io.OutputStream out = new java.io.FileOutputStream(path))
		{
			App.raceRunner.world.target.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void tapOn(GameHarness h, Entity e)
	{
		float[] c = centre(e);
		h.tap(c[0], c[1]);
	}

	static SceneNode icon(int group)
	{
		return RaceScene2.instance.root.findByGroup(group);
	}

	@Test
	public void exploreGift() throws Exception
	{
		h = new GameHarness().start();
		assertTrue(h.runUntil(() -> find(MenuScreen.class) != null && find(LoadingScreen.class) == null, 1200));
		h.frames(30);
		String user = AccountManager.getUserId();
		System.out.println("[T6] user " + user + " item1=" + AccountManager.getItemValue(1) + " coins=" + h.server.getItem(user, 0) + " hasRacesLeft=" + GarageStats.hasRacesLeft());
		AccountManager.account.itemValues.set(1, 10);
		h.frames(5);
		SceneNode gift = icon(256);
		System.out.println("[T6] gift icon active=" + gift.active + " " + desc(gift.getSprite().findButton(120, true)));
		tapOn(h, gift.getSprite().findButton(120, true));
		h.frames(30);
		System.out.println("[T6] screens=" + screens());
		GiftScreen g = find(GiftScreen.class);
		System.out.println("[T6] open " + desc(g.findButton(50, false)));
		png("/tmp/t6_gift.png");
		tapOn(h, g.findButton(50, false));
		for (int i = 0; i < 6; i++)
		{
			h.runUntil(() -> false, 60);
			System.out.println("[T6] " + i + " screens=" + screens() + " coins server=" + h.server.getItem(user, 0) + " local=" + AccountManager.getItemValue(0) + " total=" + GarageStats.getTotalCoins() + " title=" + g.getTitledChild(40, false).getText());
		}
		png("/tmp/t6_gift2.png");
	}

	@Test
	public void xexplore() throws Exception
	{
		h = new GameHarness().start();
		assertTrue(h.runUntil(() -> find(MenuScreen.class) != null && find(LoadingScreen.class) == null, 1200));
		h.frames(60);
		MenuScreen m = find(MenuScreen.class);
		System.out.println("[T6] screens=" + screens() + " newPlayer=" + MenuScreen.newPlayer + " panel=" + m.panelVisible + " state=" + m.state + " loggedIn=" + m.loggedIn + " savedRace=" + MenuScreen.savedRace);
		for (int id : new int[] {300, 301, 302, 310, 320})
		{
			System.out.println("[T6] " + id + " " + desc(m.findButton(id, true)));
		}
		System.out.println("[T6] scale " + Listeners.getDisplayScale() + " vp " + Listeners.getViewportWidth() + "x" + Listeners.getViewportHeight());
		png("/tmp/t6_menu.png");
		for (SceneNode n : new SceneNode[] {RaceScene2.instance.root}) {
			SceneNodeIterator it = n.children.iterator();
			while (it.hasNext()) { SceneNode c = it.next(); System.out.println("[T6] icon " + c.name + " g=" + c.group + " depth=" + c.disableDepth + " en=" + c.enabled + " active=" + c.active + " sprite=" + (c.sprite == null ? "-" : desc(c.sprite))); }
		}
		System.out.println("[T6] top=" + Listeners.getTopScreen().getClass().getSimpleName());
		Entity.captured = null;
		System.out.println("[T6] scene press=" + RaceScene2.instance.getRenderer().dispatchPress(160, 911) + " " + Entity.getCaptured());
		Entity.captured = null;
		System.out.println("[T6] scene press garage=" + RaceScene2.instance.getRenderer().dispatchPress(570, 805) + " " + Entity.getCaptured());
		for (Entity e = Entity.getCaptured(); e != null; e = e.getParent()) System.out.println("[T6]   " + desc(e) + " node " + (e.getNode() == null ? "" : EventCodes.getId(e.getNode().typeCode)));
		Entity.captured = null;
		System.out.println("[T6] menu press=" + m.getRenderer().dispatchPress(160, 911) + " " + Entity.getCaptured());
		Entity.captured = null;
		h.tap(160, 911);
		for (int i = 0; i < 8; i++)
		{
			h.runUntil(() -> false, 60);
			System.out.println("[T6] " + i + " screens=" + screens());
		}
		png("/tmp/t6_race.png");
	}
}

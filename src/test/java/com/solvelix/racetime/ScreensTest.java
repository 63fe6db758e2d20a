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

	@Test
	public void explore() throws Exception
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

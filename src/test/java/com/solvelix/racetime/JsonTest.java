package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 4: JSON as the save, the server replies and the data files use it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class JsonTest
{
	/** Save-shaped text, keys in the order JsonObject writes them. */
	static final String SAVE = "{\"ac\":{\"it\":[3,0,-12],\"nm\":\"say \\\"hi\\\"\\\\ok\\n\",\"on\":true,"
			+ "\"tn\":[{\"id\":\"t1\",\"sc\":3599000},{\"id\":\"t2\",\"lt\":{}}]},"
			+ "\"alg\":false,\"b\":270,\"cn\":\"car_02\",\"mp\":1.5,\"x\":null}";

	GameHarness h;

	@After
	public void tearDown()
	{
		if (h != null)
		{
			h.stop();
		}
	}

	@Test
	public void saveTextParsesAndWritesBack()
	{
		JsonObject root = new JsonObject().parse(SAVE);
		assertEquals(270, root.getInt("b", 0));
		assertFalse(root.getBool("alg", true));
		assertEquals(1.5f, root.getFloat("mp", 0), 0f);
		assertEquals("car_02", root.getString("cn", ""));
		JsonObject ac = root.getObject("ac");
		assertEquals("say \"hi\"\\ok\n", ac.getString("nm", ""));
		assertTrue(ac.getBool("on", false));
		JsonArray items = ac.getArray("it");
		assertEquals(3, items.size());
		assertEquals(-12, items.getInt(2, 0));
		JsonArray tn = ac.getArray("tn");
		assertEquals(3599000, tn.get(0).getInt("sc", 0));
		assertEquals(0, tn.get(1).getObject("lt").size());

		assertEquals(SAVE, root.toJsonString());
		assertEquals(SAVE, new JsonObject().parse(root.toJsonString()).toJsonString());
	}

	/** Missing keys and JSON nulls give the caller's default; a value of another kind is no object or array. */
	@Test
	public void missingKeysGiveTheDefault()
	{
		JsonObject root = new JsonObject().parse(SAVE);
		assertEquals(100, root.getInt("mv", 100));
		assertEquals(-1, root.getInt("x", -1));
		assertEquals("", root.getString("di", ""));
		assertTrue(root.getBoolean("no", true));
		assertEquals(0.25f, root.getFloat("zz", 0.25f), 0f);
		assertNull(root.getObject("ao"));
		assertNull(root.getObject("b"));
		assertNull(root.getArray("ac"));
		assertEquals("d", new JsonArray().parse("[null]").getString(0, "d"));
	}

	@Test
	public void malformedTextFails()
	{
		for (String bad : new String[] {"{\"a\":1,}", "{\"a\":1} x", "{\"a\" 1}", "{\"a\":\"open}", "[1,2"})
		{
			try
			{
				new JsonObject().parse(bad);
				fail("parsed " + bad);
			}
			catch (RuntimeException expected)
			{
				assertEquals("JSON syntax error", expected.getMessage());
			}
		}
	}

	/** The game's own save: written (scrambled) by GarageStats.getCount, read by the next start. */
	@Test
	public void gameSaveIsReadByTheNextStart() throws Exception
	{
		h = new GameHarness().start();
		h.frames(5);
		GarageStats.deviceId = "dev \"7\" \\ x";
		GarageStats.trackKey = "track_1";
		GarageStats.trackMark = 1234;
		GarageStats.rateTriggerRepeat = true;
		GarageStats.preferredRank = 3;
		GarageStats.instance.getCount();
		assertFalse("the save is stored scrambled", App.readSave().startsWith("{"));
		h.controller.pause().stop().destroy();

		h.launch();
		h.frames(1);
		assertEquals("dev \"7\" \\ x", GarageStats.deviceId);
		assertEquals("track_1", GarageStats.trackKey);
		assertEquals(1234, GarageStats.trackMark);
		assertTrue(GarageStats.rateTriggerRepeat);
		assertEquals(3, GarageStats.preferredRank);
	}
}

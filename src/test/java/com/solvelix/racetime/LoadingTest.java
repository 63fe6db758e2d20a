package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Loading: the async loaders (images, data files, sounds) report to their listeners from
 * the game's update, failures included; the start's fonts are built; SoundPlayer plays and stops.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class LoadingTest {
  GameHarness h;

  @After
  public void tearDown() {
    if (h != null) {
      h.stop();
    }
  }

  /** What each listener was told, by the name it was told, and on which thread. */
  final Map<String, Object> results = new HashMap<String, Object>();
  final Map<String, Thread> threads = new HashMap<String, Thread>();

  void report(String name, Object result) {
    results.put(name, result);
    threads.put(name, Thread.currentThread());
  }

  @Test
  public void imagesAndDataFilesReachTheirListenersAndTheFontsAreBuilt() throws Exception {
    h = new GameHarness().start();
    h.frames(1);
    SceneListener images = (sheet, name, caller) -> report(name, sheet == null ? "failed" : sheet);
    TextListener data = (buffer, path) -> report(path, buffer == null ? "failed" : buffer);
    ImageLoader.load("coin.png", 1, SpriteSheet.defaultFlags, images);
    ImageLoader.load("no_such_image.png", 1, SpriteSheet.defaultFlags, images);
    IntBufferReader.decodeInto("data/tracks.json", data);
    IntBufferReader.decodeInto("data/no_such_file.json", data);

    assertTrue("every load reports", h.runUntil(() -> results.size() == 4, 600));
    for (Thread t : threads.values()) {
      assertSame("listeners hear from the game's update", Thread.currentThread(), t);
    }
    SpriteSheet coin = (SpriteSheet) results.get("coin.png");
    assertEquals(32, coin.frameWidth);
    assertEquals(32, coin.frameHeight);
    assertEquals("failed", results.get("no_such_image.png"));
    IntBufferReader tracks = (IntBufferReader) results.get("data/tracks.json");
    JsonObject json = new JsonObject().parse(tracks.readStringToEnd(0, "utf8"));
    assertNotNull(json.getObject("track_6"));
    assertEquals("failed", results.get("data/no_such_file.json"));

    // The start's two fonts: descriptor read, glyphs measured, page image loaded.
    for (String name : new String[] {"txt", "hdr"}) {
      BitmapFont font = KeyframeRegistry.findKeyframe(name, 30.0f).font;
      assertNotNull(name, font);
      assertTrue(name, font.getLineHeight() > 0);
      assertNotNull(name, font.getGlyphs()['R']);
      assertTrue(name, font.measureWidth("Race") > font.measureWidth("R"));
      assertTrue(name, font.getPages()[1].frameWidth > 0);
    }
  }

  @Test
  public void soundsPlayAndStop() throws Exception {
    h = new GameHarness().start();
    h.frames(1);
    ShadowSoundPool pool = shadowOf(SoundPlayer.getPool());

    // A looping sound with a handle plays, and stops through the handle once.
    SoundTask grind = SoundPlayer.play("car_grind", 0, 1.0f, 3, true, true);
    assertNotNull(grind);
    int grindId = grind.owner.source.getParams().soundId;
    assertEquals(1, countPlays(pool, grindId, -1));
    assertTrue(SoundPlayer.isPlaying(grind));
    assertTrue(grind.stop());
    assertFalse(SoundPlayer.isPlaying(grind));
    assertFalse(grind.stop());

    // A sound that is not there plays nothing and gives no handle.
    assertNull(SoundPlayer.play("no_such_sound", 0, 1.0f, 0, true, false));

    // A sound loaded ahead on a worker thread: a play asked for while it loads plays once loaded.
    SoundPlayer.preload("collect_coin", 0, false);
    SoundLoader coin = SoundPlayer.loaders.get("collect_coin");
    assertEquals(1, coin.state);
    SoundPlayer.playEffect("collect_coin", 0, 1.0f, 0, false, false);
    assertTrue(h.runUntil(() -> coin.state == 2, 600));
    assertEquals(1, countPlays(pool, coin.source.getParams().soundId, 0));

    // A worker load of a sound that is not there reports failure and frees its load slot.
    SoundPlayer.preload("no_such_music", 0, false);
    SoundLoader missing = SoundPlayer.loaders.get("no_such_music");
    assertTrue(h.runUntil(() -> missing.state == 3, 600));
    assertEquals(0, SoundPlayer.loadsInFlight);
  }

  /** Plays of a sound id with a loop count (-1 loops), from the shadow's record of every play. */
  @SuppressWarnings("unchecked")
  static int countPlays(ShadowSoundPool pool, int soundId, int loop) throws Exception {
    Field played = ShadowSoundPool.class.getDeclaredField("playedSounds");
    played.setAccessible(true);
    int n = 0;
    for (ShadowSoundPool.Playback p : (List<ShadowSoundPool.Playback>) played.get(pool)) {
      if (p.soundId == soundId && p.loop == loop) {
        n++;
      }
    }
    return n;
  }
}

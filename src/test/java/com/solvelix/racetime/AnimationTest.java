package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Animations, effects, particles and the map, through a started game: a screen of its own on
 * the program's screen list with a group (3), the gift movie (type 1014, id 30) and the race's map
 * panel node (10, tile size in its child 1000), as RaceScreen and GiftScreen build them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class AnimationTest {

  static class AnimScreen extends RaceNode {
    AnimScreen open() {
      setName("animtest");
      buildLayout();
      refreshRoot();
      ScreenManager.add(this);
      setLayer2(20000);
      return this;
    }

    @Override
    public int buildLayout() {
      UiNode root = getRoot();
      UiNode.addBackground(root, 0, 0, 640, 960, 0, 1, 0x000000);
      UiNode.addGroup(root, 100, 100, 50, 50, 0, 3);
      UiNode.createMultiText(root, 320, 480, 1, 1, 0, 30, "gift_progcolors", "", "idle", "");
      root.createChild(0, 0, 640, 960, 0, 10, null).createChild(0, 0, 64, 64, 96, 1000, null);
      return 0;
    }
  }

  GameHarness h;
  AnimScreen screen;

  @Before
  public void start() throws Exception {
    h = new GameHarness().start();
    h.frames(2);
    screen = new AnimScreen().open();
    h.frames(2);
  }

  @After
  public void stop() {
    h.stop();
  }

  @Test
  public void particleEffectFromJsonEmitsAndEnds() throws Exception {
    JsonAnimation anim = JsonAnimation.spawn(screen.getRenderer(), 0, 320, 480, "sb_coinup", 1, 1);
    assertTrue(h.runUntil(() -> anim.animator.getPartCount() > 0, 60));
    // The burst of 8, and no more: the rate is 0.
    h.frames(3);
    assertEquals(8, anim.animator.getPartCount());
    // Its constant force (y 160 per second) speeds every particle downwards.
    float[] before = java.util.Arrays.copyOf(anim.animator.velY, 8);
    h.frames(10);
    for (int i = 0; i < 8; i++) {
      assertEquals(160f * 10 * GameHarness.FRAME_MS / 1000f, anim.animator.velY[i] - before[i], 4f);
    }
    // 0.2 s of emission, lives of at most 0.75 s: then nothing is left.
    assertTrue(h.runUntil(() -> !anim.isAnimating(), 90));
    assertEquals(0, anim.animator.getPartCount());
  }

  @Test
  public void effectTakenBackFromThePoolPlaysWithoutTheOldStartDelay() throws Exception {
    // A burst removed while it still waits (a balloon's division burst closed early) goes back
    // to the pool; the next effect that reuses it plays at once.
    JsonAnimation first = JsonAnimation.spawn(screen.getRenderer(), 0, 320, 480, "sb_coinup", 1, 1);
    first.setStartDelay(100);
    h.frames(2);
    first.remove();
    h.frames(1);
    JsonAnimation anim = JsonAnimation.spawn(screen.getRenderer(), 0, 320, 480, "sb_coinup", 1, 1);
    assertSame(first, anim);
    assertTrue(h.runUntil(() -> anim.animator.getPartCount() > 0, 60));
  }

  @Test
  public void keyframeClipReachesItsLastFrame() throws Exception {
    AnimatedSprite clip = screen.findAnimNode(30, false);
    assertNotNull(clip);
    clip.startAnim("idle", false, 1.0f, false);
    h.frames(1);
    // The lid rises from y -30 (first frame) to -50 (last frame): the band above the first
    // frame's lid fills only at the end.
    assertEquals(0, litPixels(App.raceRunner.world.target, 300, 480 - 60, 340, 480 - 48));
    assertTrue(h.runUntil(() -> clip.getFrameIndex() == 5, 60));
    h.frames(1);
    assertTrue(litPixels(App.raceRunner.world.target, 300, 480 - 60, 340, 480 - 48) > 100);
  }

  @Test
  public void tweenWaitsItsDelayThenSetsTheEndValueThenPostsItsEvent() {
    Entity group = screen.findEntity(3, false);
    float[] atEvent = {Float.NaN};
    int[] events = {0};
    EventTimer.create(new EventCallback() {
      @Override
      public int onEvent(int code, EventData a, EventData b, EventData c) {
        events[0]++;
        atEvent[0] = group.getRotation();
        return 0;
      }
    }).listen(EventCodes.encode(201, group.getId()));
    SlideAction.obtain(group, 90, 0.5f, 131072).setDelay(0.25f);
    h.frames(12);
    assertEquals(0f, group.getRotation(), 0f);
    h.frames(24);
    assertTrue(group.getRotation() > 0 && group.getRotation() < 90);
    assertEquals(0, events[0]);
    h.frames(30);
    assertEquals(1, events[0]);
    assertEquals(90f, atEvent[0], 0f);
    assertEquals(90f, group.getRotation(), 0f);
    // A new tween on the same channel stops the running one; flag 1 snaps it to its end.
    MovingEntity.createFor(group, 300, 50, 0.5f, 1);
    h.frames(10);
    MovingEntity.createFor(group, 20, 700, 0.5f, 0);
    assertEquals(300f, group.getX(), 0.01f);
    assertEquals(50f, group.getY(), 0.01f);
    h.frames(40);
    assertEquals(20f, group.getX(), 0.01f);
    assertEquals(700f, group.getY(), 0.01f);
  }

  @Test
  public void mapActorIsDrawnByItsTileSpriteAndMovesWithIt() throws Exception {
    assertTrue(h.runUntil(TrackManager::isReady, 600));
    Track track = TrackManager.getTrack("track_6");
    track.ensureLoaded();
    MapData map = new MapData().load(track);
    TileMapPanel panel = new TileMapPanel().initialize(screen, screen.getRenderer(), 10, map);
    MapActor actor = MapActor.obtainWithLayer(MapObjectRegistry.getObject("rock"), map, 3.5f, 4.5f, 0, 1, null);
    MapObjectView view = actor.getBehaviors().getFirst();
    assertSame(panel.getTile(3, 4), view.layer);
    assertTrue(onTile(map.getTile(3, 4), actor));
    actor.setPosition(6.5f, 2.5f);
    assertSame(panel.getTile(6, 2), view.layer);
    assertFalse(drawnBy(panel.getTile(3, 4), view));
    assertTrue(drawnBy(panel.getTile(6, 2), view));
    assertFalse(onTile(map.getTile(3, 4), actor));
    assertTrue(onTile(map.getTile(6, 2), actor));
    // Released, the actor leaves its tile and its view leaves the tile's sprite.
    actor.release();
    assertFalse(onTile(map.getTile(6, 2), actor));
    assertFalse(drawnBy(panel.getTile(6, 2), view));
  }

  static boolean onTile(Tile tile, MapActor actor) {
    for (ScriptIterator it = tile.updaters.iterator(); it.hasNext(); ) {
      if (it.next() == actor) {
        return true;
      }
    }
    return false;
  }

  static boolean drawnBy(GridSprite sprite, MapObjectView view) {
    if (sprite.behaviors == null) {
      return false;
    }
    for (MeshIterator it = sprite.behaviors.iterator(); it.hasNext(); ) {
      if (it.next() == view) {
        return true;
      }
    }
    return false;
  }

  static int litPixels(Bitmap b, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) {
        if ((b.getPixel(x, y) & 0xFFFFFF) != 0) {
          n++;
        }
      }
    }
    return n;
  }

  @Test
  public void fadeTweenMovesAlphaAndLeavesThePlace() {
    Entity group = screen.findEntity(3, false);
    float y = group.getY();
    FloatTween.createFor(group, 0.0f, 0.5f, 2);
    h.frames(15);
    assertTrue(group.getAlpha() > 0 && group.getAlpha() < 1);
    h.frames(30);
    assertEquals(0f, group.getAlpha(), 0f);
    assertEquals(y, group.getY(), 0f);
  }

  @Test
  public void zoomInAfterOrDuringAZoomOutShowsTheEntityAtItsScale() {
    Entity group = screen.findEntity(3, false);
    group.zoomOut("", 0.1f);
    h.frames(15);
    group.zoomIn("", 0.1f);
    h.frames(15);
    assertTrue(group.isVisible());
    assertEquals(1f, group.getScaleX(), 0f);
    group.zoomOut("", 0.5f);
    h.frames(5);
    group.zoomIn("", 0.1f);
    h.frames(15);
    assertTrue(group.isVisible());
    assertEquals(1f, group.getScaleX(), 0f);
  }
}

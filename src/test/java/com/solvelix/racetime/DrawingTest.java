package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** What the screens show: the frames the graphics device draws, read back as pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class DrawingTest {
  GameHarness h;

  @After
  public void tearDown() {
    if (h != null) {
      h.stop();
    }
  }

  static Bitmap frame() {
    return App.raceRunner.world.target;
  }

  static boolean showing(Class<?> screen) {
    for (RaceNode s : Listeners.ordered()) {
      if (screen.isInstance(s)) {
        return true;
      }
    }
    return false;
  }

  /** Pixels of the box (x0, y0)-(x1, y1), every 4th, that are not the colour given (count) or near white. */
  static int count(int x0, int y0, int x1, int y1, int notColor, boolean white) {
    Bitmap b = frame();
    int n = 0;
    for (int y = y0; y < y1; y += 4) {
      for (int x = x0; x < x1; x += 4) {
        int p = b.getPixel(x, y);
        boolean hit = white ? ((p >> 16) & 0xFF) > 230 && ((p >> 8) & 0xFF) > 230 && (p & 0xFF) > 230 : p != notColor;
        n += hit ? 1 : 0;
      }
    }
    return n;
  }

  /**
   * The loading screen: its blue background (added first) is drawn under the logo, and the logo,
   * a 256 x 96 image that loads asynchronously, is fitted to its 512 x 112 box once it is in,
   * not drawn from its 1 x 1 stand-in size.
   */
  @Test
  public void loadingScreenDrawsItsLogoOverTheBackground() throws Exception {
    h = new GameHarness().start();
    h.frames(30);
    assertTrue(showing(LoadingScreen.class));
    int background = frame().getPixel(320, 200);
    assertEquals(0xFF0061AA, background);
    // the logo's box is (87, 423)-(599, 535); the image covers most of it, and nothing else
    int inLogo = count(95, 430, 591, 530, background, false);
    assertTrue("logo pixels " + inLogo, inLogo > 124 * 25 * 3 / 4);
    assertEquals(0, count(0, 300, 640, 400, background, false));
  }

  /**
   * The menu's race button draws its 9-slice image in its own box; the race screen's HUD (lap
   * time, built before the map view joins) draws over the map, as the layout nodes are ordered.
   */
  @Test
  public void menuButtonsAndRaceHudAreDrawnInPlace() throws Exception {
    h = new GameHarness().start();
    assertTrue(h.runUntil(() -> showing(MenuScreen.class) && !showing(LoadingScreen.class), 2000));
    h.frames(60);
    // the RACE button's box is (0, 861)-(320, 961); its image reaches the box's right part
    assertNotEquals(frame().getPixel(300, 400), frame().getPixel(300, 940));
    h.tap(160, 910);
    assertTrue(h.runUntil(() -> showing(RaceScreen.class) && !showing(RaceStartScreen.class), 600));
    h.frames(30);
    // the lap time "00.00" is white text in (254, 5)-(386, 61)
    int white = count(254, 5, 386, 61, 0, true);
    assertTrue("white pixels of the lap time " + white, white > 10);
  }
}

package com.solvelix.racetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * The engine core, through a started game: a small screen of its own, built from UiNode
 * templates the way LoadingScreen.buildLayout does, on the program's screen list, above the
 * loading screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class EngineCoreTest {

  /** Black background (rect 1), a group (3) holding an image (9), labels (5; 6 wrapped; 8 the header font's cent sign), a button (7). */
  static class TestScreen extends RaceNode {
    int lastNodeEvent = -1;

    TestScreen open() {
      setName("enginetest");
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
      UiNode group = UiNode.addGroup(root, 0, 400, 640, 100, 0, 3);
      UiNode.addImage(group, 10, 10, 64, 64, 0, 9, "coin", -1, 0, 0, 1, 1);
      UiNode.addLabel(root, 0, 100, 640, 60, 0, 5, "HELLO", "txt", 30, 0xFFFFFF, 0, 0, false);
      UiNode.addLabel(root, 20, 200, 200, 180, 0, 6, "ONE TWO THREE FOUR FIVE SIX", "txt", 30, 0xFFFFFF, 0, 0, true);
      UiNode.addLabel(root, 0, 520, 640, 60, 0, 8, "\u00a2", "hdr", 40, 0xFFFFFF, 0, 0, false);
      UiNode.addButton(root, 200, 600, 240, 120, 0, 7, "button_play", "", false, 0, false);
      return 0;
    }

    @Override
    public boolean isSelectable() {
      return true;
    }

    @Override
    public int onEvent(int id, EventData x, EventData y) {
      lastNodeEvent = id;
      return 0;
    }
  }

  GameHarness h;
  TestScreen screen;

  @Before
  public void start() throws Exception {
    h = new GameHarness().start();
    h.frames(2);
    screen = new TestScreen().open();
    h.frames(2);
  }

  @After
  public void stop() {
    h.stop();
  }

  /** A portrait given another player's Facebook id drops the previous picture until the new one is fetched. */
  @Test
  public void portraitGivenAnotherFacebookIdDropsTheOldPicture() {
    AvatarPortrait portrait = AvatarPortrait.create(null, 0, null, "u1", "", "", "", "");
    portrait.setImmediate(false);
    portrait.setFacebookId("111");
    portrait.update(0);
    assertEquals(portrait.getPictureUrl("111"), portrait.nameLabel.getText());
    portrait.setFacebookId("222");
    assertEquals("", portrait.nameLabel.getText());
  }

  @Test
  public void templateBuildsEntityTreeAndLookupsReturnTheirKind() {
    Entity root = screen.getRenderer();
    assertTrue(screen.findRect(1, false) instanceof UiList);
    assertTrue(screen.findLabel(5, false) instanceof UiLabel);
    assertTrue(screen.findButton(7, false) instanceof SelectableButton);
    Entity group = screen.findEntity(3, false);
    assertNotNull(group);
    assertSame(root, group.getParent());
    // The image is the group's child: found only by a recursive lookup.
    assertNull(screen.getSpriteFactoryOf(9, false));
    FittedLabel image = screen.getSpriteFactoryOf(9, true);
    assertNotNull(image);
    assertSame(group, image.getParent());
    // An id of another kind is not found under this kind.
    assertNull(screen.findLabel(7, true));
    assertNull(screen.findButton(5, true));
    // Laid out from the template: the group at its box, the image inside it.
    assertEquals(400f, group.getWorldY(), 0.5f);
    assertEquals(410f, image.getWorldY(), 0.5f);
  }

  @Test
  public void releaseInsideButtonPostsItsEventToTheScreen() {
    h.tap(320, 660);
    assertEquals(7, screen.lastNodeEvent);
    // A release outside the button posts nothing.
    screen.lastNodeEvent = -1;
    h.touch(android.view.MotionEvent.ACTION_DOWN, 320, 660);
    h.frames(1);
    h.touch(android.view.MotionEvent.ACTION_MOVE, 320, 900);
    h.frames(1);
    h.touch(android.view.MotionEvent.ACTION_UP, 320, 900);
    h.frames(1);
    assertEquals(-1, screen.lastNodeEvent);
    // A disabled button posts nothing; enabled again, it posts.
    SelectableButton button = screen.findButton(7, false);
    button.setDisabled(true);
    h.tap(320, 660);
    assertEquals(-1, screen.lastNodeEvent);
    button.setDisabled(false);
    h.tap(320, 660);
    assertEquals(7, screen.lastNodeEvent);
  }

  @Test
  public void labelTextDraws() {
    Bitmap frame = App.raceRunner.world.target;
    assertTrue(brightPixels(frame, 0, 100, 640, 160) > 20);
    // A wrapped label breaks its text into lines that fit its width: the lower lines draw too.
    assertTrue(screen.findLabel(6, false).getLines().size() > 2);
    assertTrue(brightPixels(frame, 20, 270, 220, 380) > 20);
    assertEquals(0, brightPixels(frame, 220, 200, 640, 380));
    // The header font has the garage's "SPIN 100\u00a2" sign.
    assertTrue(brightPixels(frame, 0, 520, 640, 580) > 20);
    // Set to empty, the label draws nothing on the black background.
    screen.findLabel(5, false).setText("");
    h.frames(2);
    assertEquals(0, brightPixels(App.raceRunner.world.target, 0, 100, 640, 160));
  }

  /** A label set up without a height takes its width from its text, one without a width its height; a new size is taken whole. */
  @Test
  public void labelSizesFollowTheirTextAndNewSizes() {
    UiLabel wide = UiLabel.create(screen.getRenderer(), 0, 0, 0, 300, 0, "HELLO", "txt", 30, 0xFFFFFF, 0, 0, false);
    assertEquals(wide.contentWidth * wide.getTextScaleX(), wide.getWidth(), 0.01f);
    UiLabel tall = UiLabel.create(screen.getRenderer(), 0, 0, 0, 0, 300, "HELLO", "txt", 30, 0xFFFFFF, 0, 0, false);
    assertEquals(tall.contentHeight * tall.getTextScaleY(), tall.getHeight(), 0.01f);
    UiLabel label = screen.findLabel(5, false);
    label.setSize(60, 60);
    assertEquals(60f, label.getWidth(), 0f);
  }

  static int brightPixels(Bitmap b, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int y = y0; y < y1; y++) {
      for (int x = x0; x < x1; x++) {
        int c = b.getPixel(x, y);
        if (((c >> 16) & 255) > 160 && ((c >> 8) & 255) > 160 && (c & 255) > 160) {
          n++;
        }
      }
    }
    return n;
  }
}

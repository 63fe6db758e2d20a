package com.solvelix.racetime;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class RaceTest {
  GameHarness h;

  @After
  public void tearDown() {
    if (h != null) h.stop();
  }

  static void png(String path) throws Exception {
    Bitmap b = App.raceRunner.world.target;
    try (FileOutputStream out = new FileOutputStream(path)) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  @Test
  public void probe() throws Exception {
    ShadowLog.stream = System.out;
    h = new GameHarness().start();
    assertTrue(h.runUntil(() -> AccountManager.synced, 2000));
    h.frames(120);
    png("/tmp/t5_menu.png");
    MenuScreen.savedRace = null;
    MenuScreen.showEntryDialog();
    RaceScreen rs = (RaceScreen) App.screen;
    System.out.println("T5 state=" + rs.state + " countdown=" + rs.countdown);
    h.touch(android.view.MotionEvent.ACTION_DOWN, 320, 700);
    for (int i = 0; i < 600 && rs.state != 3; i++) {
      h.frames(1);
      if (i == 400) png("/tmp/t5_race1.png");
      if (i % 200 == 0) System.out.println("T5 i=" + i + " cd=" + rs.countdown + " zone=" + rs.zone + " ended=" + rs.ended + " paused=" + rs.isPaused() + " reg=" + Listeners.contains(rs) + " rend=" + (rs.getRenderer()!=null) + " state=" + rs.state + " lap=" + rs.raceModel.getLapCount() + " t=" + rs.raceModel.getTime() + " pos=" + rs.raceModel.race.posX + "," + rs.raceModel.race.posY + " tgt=" + rs.raceModel.race.target.index + " spd=" + rs.raceModel.race.speed);
    }
    h.touch(android.view.MotionEvent.ACTION_UP, 320, 700);
    System.out.println("T5 end state=" + rs.state + " lap1=" + rs.raceModel.getSpeed(1) + " lap2=" + rs.raceModel.getSpeed(2));
    h.frames(30);
    png("/tmp/t5_race2.png");
  }
}

package com.solvelix.racetime;


import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game: the host's part of a run. Not a test of the normal run; start it with
 * {@code mvn test -Dtest=StartGame -Dscript=FILE}.
 *
 * It makes the MonkeyGame Activity in Robolectric, then does what Android would: it calls the
 * game view's renderer (onDrawFrame) once a frame as the GL thread would, and lets the main looper
 * run what is posted to it (the game's updates, RenderLoop), 1000/60 ms a frame. The game's classes
 * are instrumented so that their clock (System.nanoTime, currentTimeMillis) is the looper's: the
 * game sees 1000/60 ms pass each frame. As on a display, no frame starts before its time on the
 * wall clock (a frame that takes longer runs late), so the game's clock never runs ahead of the
 * server's and {@code wait MS} takes at least MS of real time. The display is the game's
 * design size, 640 x 960 pixels. It prints what the game logs and reads commands, one a line,
 * from the script file:
 * <pre>
 *   frames N        run N frames
 *   wait MS         run frames for MS milliseconds
 *   touch X Y       press and release at (X, Y) of the game view, a frame apart
 *   down X Y / move X Y / up X Y   one touch event
 *   key N           key N down and up: 416 is Android's back button, other numbers are
 *                   android.view.KeyEvent codes sent to the game view
 *   back            the back button
 *   pause / resume  the Activity is paused (the game suspends) / resumed
 *   png FILE        save what the screen shows as a PNG
 *   echo TEXT       print TEXT
 * </pre>
 * Blank lines and lines starting with # are skipped. The run ends at the script's end or when the
 * Activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class StartGame {

  MonkeyGame activity;
  GameHarness harness;
  /** The wall clock's time (ms) of the last frame's start. */
  long frameDue;

  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    String scriptPath = System.getProperty("script", "src/test/resources/start.script");
    List<String> lines = Files.readAllLines(new File(scriptPath).toPath(), StandardCharsets.UTF_8);

    this.harness = new GameHarness().launch();
    ActivityController<MonkeyGame> controller = this.harness.controller;
    this.activity = this.harness.activity;
    GameView view = this.activity.view;
    System.out.println("[StartGame] game view " + view.getWidth() + "x" + view.getHeight());

    for (String raw : lines) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      if (this.activity.isFinishing()) {
        System.out.println("[StartGame] the Activity finished");
        break;
      }
      System.out.println("[StartGame] " + line);
      String[] w = line.split("\\s+");
      switch (w[0]) {
        case "frames":
          frames(Integer.parseInt(w[1]));
          break;
        case "wait":
          frames((int) (Long.parseLong(w[1]) / GameHarness.FRAME_MS));
          break;
        case "touch":
          touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
          frames(1);
          touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
          frames(1);
          break;
        case "down":
          touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
          break;
        case "move":
          touch(MotionEvent.ACTION_MOVE, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
          break;
        case "up":
          touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
          break;
        case "key":
          key(Integer.parseInt(w[1]));
          break;
        case "back":
          key(416);
          break;
        case "png":
          png(line.substring(3).trim());
          break;
        case "pause":
          controller.pause();
          GameHarness.idle(0);
          break;
        case "resume":
          controller.resume();
          GameHarness.idle(0);
          break;
        case "echo":
          System.out.println(line.substring(4).trim());
          break;
        default:
          throw new IllegalArgumentException("Unknown script command: " + line);
      }
    }
    if (!this.activity.isFinishing()) {
      controller.pause().stop().destroy();
    }
  }

  void frames(int n) throws InterruptedException {
    for (int i = 0; i < n && !this.activity.isFinishing(); i++) {
      long now = System.nanoTime() / 1000000;
      this.frameDue = Math.max(this.frameDue + GameHarness.FRAME_MS, now);
      Thread.sleep(this.frameDue - now);
      this.harness.frames(1);
    }
  }

  void touch(int action, float x, float y) {
    this.harness.touch(action, x, y);
  }

  void key(int code) {
    this.harness.key(code);
  }

  /** Saves the graphics device's last frame. */
  void png(String path) throws Exception {
    RaceRunner runner = App.raceRunner;
    Bitmap frame = runner != null && runner.world != null ? runner.world.target : null;
    if (frame == null) {
      System.out.println("[StartGame] no frame drawn yet: " + path + " not saved");
      return;
    }
    File file = new File(path);
    if (file.getParentFile() != null) {
      file.getParentFile().mkdirs();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      frame.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("[StartGame] saved " + file.getPath() + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");
  }
}

package com.solvelix.racetime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.solvelix.racetime", qualifiers = "w640dp-h960dp-mdpi")
public class DrawingTest {
  GameHarness h;

  @After
  public void tearDown() {
    if (h != null) h.stop();
  }

  static void dump(Entity e, String ind, StringBuilder sb) {
    String extra = "";
    if (e instanceof FittedLabel) {
      FittedLabel f = (FittedLabel) e;
      extra = " img=" + f.text + " tex=" + (f.texture == null ? "null" : f.texture.state + " " + f.texture.getWidth() + "x" + f.texture.getHeight());
    }
    if (e instanceof UiLabel) extra = " text=" + ((UiLabel) e).text;
    if (e instanceof ProgressBar) extra = " pb";
    float[] m = e.getMatrix();
    sb.append(ind).append(e.getClass().getSimpleName()).append(" id=").append(e.id).append(" kind=").append(e.kind).append(" depth=").append(e.depth)
      .append(" xy=").append(e.x).append(",").append(e.y).append(" wh=").append(e.width).append("x").append(e.height)
      .append(" piv=").append(e.pivotX).append(",").append(e.pivotY).append(" sc=").append(e.scaleX).append(",").append(e.scaleY)
      .append(" ts=").append(e.textScaleX).append(",").append(e.textScaleY)
      .append(" vis=").append(e.visible).append(" a=").append(e.alpha).append(" f=").append(e.fadeLevel).append(" col=").append(Integer.toHexString(e.color))
      .append(" ready=").append(e.isDrawReady()).append(extra).append('\n');
    for (int i = 0; i < e.childCount; i++) dump(e.children[i], ind + "  ", sb);
  }

  static String dumpAll() {
    StringBuilder sb = new StringBuilder();
    for (RaceNode s : Listeners.ordered()) {
      sb.append("SCREEN ").append(s.getClass().getSimpleName()).append('\n');
      if (s.getRenderer() != null) dump(s.getRenderer(), "  ", sb);
    }
    return sb.toString();
  }

  void png(String path) throws Exception {
    android.graphics.Bitmap b = App.raceRunner.world.target;
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
      b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  @Test
  public void debug() throws Exception {
    h = new GameHarness().start();
    h.frames(1);
    RemoteImage li = ResourceManager.texturesByName.get("logo.png");
    System.out.println("LOGO1 " + (li==null? "null" : li.state + " flags=" + li.flags + " " + li.width + "x" + li.height + " persist=" + li.persistent));
    java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/v/load1.txt"), dumpAll());
    h.frames(29);
    java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/v/load.txt"), dumpAll());
    png("/tmp/v/load.png");
    h.runUntil(() -> { for (RaceNode s : Listeners.ordered()) if (s instanceof MenuScreen) return true; return false; }, 1500);
    h.frames(120);
    java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/v/menu.txt"), dumpAll());
    png("/tmp/v/menu.png");
    String[] steps = System.getProperty("steps", "").split(";");
    int n = 0;
    for (String st : steps) {
      if (st.isBlank()) continue;
      String[] w = st.trim().split(" ");
      if (w[0].equals("tap")) h.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
      else if (w[0].equals("frames")) h.frames(Integer.parseInt(w[1]));
      else if (w[0].equals("back")) h.key(416);
      else if (w[0].equals("shot")) {
        java.nio.file.Files.writeString(java.nio.file.Path.of("/tmp/v/" + w[1] + ".txt"), dumpAll());
        png("/tmp/v/" + w[1] + ".png");
      }
    }
  }
}

package com.solvelix.racetime;

// Fixed-rate loop that ticks the game and requests a render after each batch of ticks
class RenderLoop implements Runnable {
  long frameIntervalNanos;
  long nextFrameTime;
  boolean stopped;

  public RenderLoop (int fps) {
    // Integer nanoseconds per tick, e.g. 60 fps gives 16666666; fps must be positive or this
    // throws.
    frameIntervalNanos = 1000000000 / fps;
    nextFrameTime = 0;
    BBAndroidGame.instance.view.postDelayed (this, 0);
  }

  public void stop () {
    stopped = true;
  }

  public void run () {
    if (stopped) return;

    // Zero means start timing from now.
    if (nextFrameTime == 0) nextFrameTime = System.nanoTime ();

    // Run up to 4 frames at a time.
    for (int i = 0; i < 4; ++i) {
      BBAndroidGame.instance.tick ();

      if (stopped) return;

      nextFrameTime += frameIntervalNanos;
      long delay = nextFrameTime - System.nanoTime ();
      if (delay > 0) {
        // Delay is truncated to whole milliseconds.
        BBAndroidGame.instance.view.postDelayed (this, delay / 1000000L);
		BBAndroidGame.instance.view.requestRender();
        return;
      }

      // Behind schedule: run another tick.
    }

    // Too slow: reset.
    nextFrameTime = 0;
    BBAndroidGame.instance.view.postDelayed (this, 0);
	BBAndroidGame.instance.view.requestRender();
  }
}

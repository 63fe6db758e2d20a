/*
 * Runs the game inside a Screen. onEnter creates the engine, HUD and input queue and starts
 * App.runtime. Later callbacks forward each frame's tick, post-tick, render and paint to the
 * runtime, and key, touch and tilt events go to the input queue. onEnter must run before the other
 * callbacks, which use what it creates; only the input handlers check for null.
 */
package com.solvelix.racetime;

class RaceRunner extends Screen {
  public final RaceRunner self() {
    return this;
  }

  RaceRunner() {
    this.world = null;
    this.hud = null;
    this.overlay = null;
  }

  @Override
  public final void onEnter() {
    this.world = new Engine();
    GraphicsState.setEngine(this.world);
    GraphicsState.clear(null, 32);
    this.hud = new Hud();
    Audio.attach(this.hud);
    this.overlay = new InputEventQueue().init();
    Input.setQueue(this.overlay);
    App.setActive(false);
    App.start();
    App.runtime.init();
  }

  @Override
  public final void onTick() {
    App.runtime.tick();
    this.hud.update();
  }

  @Override
  public final void onPostTick() {
    this.hud.refresh();
    App.runtime.postTick();
  }

  @Override
  public final void onRender() {
    App.setActive(true);
    // Pointers are polled before drawing and the queue is reset afterwards, so each draw sees that
    // frame's input.
    this.overlay.pollPointers();
    App.runtime.draw();
    this.overlay.reset();
  }

  @Override
  public final void onPaint() {
    App.setActive(true);
    // prepare's result picks the path. 0 skips begin/end, 2 paints a full frame, and any other
    // value paints the idle view. finish runs every time.
    int prepared = this.world.prepare();
    if (prepared != 0) {
      GraphicsState.begin();
    }
    if (prepared == 2) {
      App.runtime.paintFrame();
    } else {
      App.runtime.paintIdle();
    }
    if (prepared != 0) {
      GraphicsState.end();
    }
    this.world.finish();
  }

  @Override
  public final void onKey(int type, int code) {
    if (this.overlay != null) {
      this.overlay.handleKey(type, code);
      // Besides queueing the key, a type 1 event with code 432 or 416 also calls pressLeft or
      // pressRight on the runtime.
      if (type == 1) {
        if (code == 432) {
          App.runtime.pressLeft();
        } else if (code == 416) {
          App.runtime.pressRight();
        }
      }
    }
  }

  @Override
  public final void onTouch(int type, int id, float x, float y) {
    if (this.overlay != null) {
      this.overlay.handleTouch(type, id, x, y);
    }
  }

  @Override
  public final void onTouchMove(int mode, int idFlags, float x, float y, float z) {
    if (this.overlay != null) {
      this.overlay.handleTilt(mode, idFlags, x, y, z);
    }
  }

  @Override
  public final void onExit() {
    this.world.exit();
  }

  Engine world;
  Hud hud;
  InputEventQueue overlay;
}

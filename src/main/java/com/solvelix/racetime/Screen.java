package com.solvelix.racetime;

/**
 * The runtime's listener (RaceRunner's base). AppRuntime reports the game's life as start, suspend,
 * resume, update, render, key, touch, motion and graphics-lost; each report runs the hook a runner
 * overrides for it:
 *   onStart -> onEnter (start), onResume -> onTick (suspend), onPause -> onPostTick (resume),
 *   AppRuntime.tick -> onRender (update), AppRuntime.render -> onPaint (render),
 *   onEvent -> onKey, onTouch(type,id,x,y) -> onTouch, onTouch(type,id,x,y,z) -> onTouchMove,
 *   onFrame -> onExit (graphics lost).
 * Every hook does nothing unless overridden.
 */
abstract class Screen {
  public void onStart() {
    this.onEnter();
  }

  public void onResume() {
    this.onTick();
  }

  public void onPause() {
    this.onPostTick();
  }

  public void onEvent(int type, int code) {
    this.onKey(type, code);
  }

  public void onTouch(int type, int id, float x, float y, float z) {
    this.onTouchMove(type, id, x, y, z);
  }

  public void onFrame() {
    this.onExit();
  }

  /** Start: the runtime is ready and the app is created. */
  public void onEnter() {
  }

  /** Suspend. */
  public void onTick() {
  }

  /** Resume. */
  public void onPostTick() {
  }

  /** One update of the game. */
  public void onRender() {
  }

  /** One frame drawn. */
  public void onPaint() {
  }

  public void onKey(int type, int code) {
  }

  public void onTouch(int type, int id, float x, float y) {
  }

  public void onTouchMove(int type, int id, float x, float y, float z) {
  }

  /** The graphics were lost and are to be reloaded. */
  public void onExit() {
  }
}

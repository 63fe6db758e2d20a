package com.solvelix.racetime;

/**
 * The audio device (RaceRunner's hud): loads sound samples and pauses or resumes all sound when
 * the game is suspended or resumed. The samples play through SoundPlayer's SoundPool.
 */
class Hud {
  /** True while sound is paused by a suspend. */
  boolean suspended;

  Hud() {
  }

  /** Loads the sample at path into params; false if there is none. May run on a worker thread. */
  public boolean load(Params params, String path) {
    return params.load(path);
  }

  /** Suspend: pauses every sound playing. */
  public int update() {
    if (!this.suspended) {
      this.suspended = true;
      SoundPlayer.suspend();
    }
    return 0;
  }

  /** Resume: resumes the sounds the suspend paused. */
  public int refresh() {
    if (this.suspended) {
      this.suspended = false;
      SoundPlayer.resume();
    }
    return 0;
  }
}

package com.solvelix.racetime;

/**
 * Holds the audio device the loaders use.
 */
class Audio {
  static Hud device;

  public static int attach(Hud hud) {
    device = hud;
    return 0;
  }

  public static Hud getHud() {
    return device;
  }
}

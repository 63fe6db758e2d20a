package com.solvelix.racetime;

/**
 * The game's queries of the input device (the InputEventQueue that RaceRunner installs): keys
 * held, touches held and the first touch's position. Key codes: 1 and 2 mouse buttons, 16 shift,
 * 37-40 arrows, 65-90 letters, 384+n touch n.
 */
class Input {
  static InputEventQueue queue;

  public static int setQueue(InputEventQueue q) {
    queue = q;
    return 0;
  }

  /** 1 while the key is down, else 0. */
  public static int getKeyState(int key) {
    return queue.isKeyDown(key) ? 1 : 0;
  }

  public static int keyState(int key) {
    return getKeyState(key);
  }

  /** 1 while touch i is down, else 0. */
  public static int touchCount(int i) {
    return queue.isKeyDown(384 + i) ? 1 : 0;
  }

  /** How many times touch i went down since the last update. */
  public static int touchHit(int i) {
    return queue.getKeyPressCount(384 + i);
  }

  /** How many times the key went down since the last update. */
  public static int keyHit(int key) {
    return queue.getKeyPressCount(key);
  }

  public static float getMouseX() {
    return queue.getFirstTouchX();
  }

  public static float getMouseY() {
    return queue.getFirstTouchY();
  }
}

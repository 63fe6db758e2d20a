package com.solvelix.racetime;

/**
 * One game pad as polled by the runtime: two sticks' and the triggers' axes and 32 buttons.
 */
class JoystickState {
  float[] axisX;
  float[] axisY;
  float[] axisZ;
  boolean[] buttons;

  public final JoystickState init() {
    this.axisX = new float[2];
    this.axisY = new float[2];
    this.axisZ = new float[2];
    this.buttons = new boolean[32];
    return this;
  }
}

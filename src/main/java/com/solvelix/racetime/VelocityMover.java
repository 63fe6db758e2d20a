/*
 * A Light variant set from JSON x and y velocities, each defaulting to 0, with type set to 1.
 */
package com.solvelix.racetime;

class VelocityMover extends Light {
  float velocityX;
  float velocityY;

  public final VelocityMover readParams(JsonObject params) {
    super.getSelf();
    this.velocityX = params.getFloat("x", 0.0f);
    this.velocityY = params.getFloat("y", 0.0f);
    this.type = 1;
    return (this);
  }

  /**
   * Instead of storing a colour, each call adds velocityX*r*g to colorB and velocityY*r*b to
   * intensity.
   */
  @Override
  public final void setColor(float r, float g, float b) {
    this.colorB += this.velocityX * r * g;
    this.intensity += this.velocityY * r * b;
  }

  public VelocityMover() {
    this.velocityX = 0.0f;
    this.velocityY = 0.0f;
  }

}

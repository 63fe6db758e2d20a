/*
 * Resets a DoubleLink node so that prev and next point to itself.
 */
package com.solvelix.racetime;

class ResettableState extends DoubleLink {
   public final ResettableState reset() {
      super.self();
      this.prev = this;
      this.next = this;
      return this;
   }
}

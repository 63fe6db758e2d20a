/*
 * Declares a task that reports an integer progress and whether it has stopped.
 */
package com.solvelix.racetime;

interface Stoppable {
  abstract int getProgress();
  abstract boolean isStopped();
}

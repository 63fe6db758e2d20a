/*
 * Per-tick hook that AsyncHttpRequest and CloudSync implement, called while they are registered
 * with EventBus.
 */
package com.solvelix.racetime;

interface Updatable {
   void update();
}

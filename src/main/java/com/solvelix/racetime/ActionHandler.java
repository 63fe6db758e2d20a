package com.solvelix.racetime;

/**
 * Handles an ActionData together with an integer result and a flag.
 */
interface ActionHandler {
   int handle(ActionData obj, int result, boolean flag);
}

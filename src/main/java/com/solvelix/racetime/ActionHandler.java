package com.solvelix.racetime;

/**
 * Handles a DatabaseReference together with an integer result and a flag.
 */
interface ActionHandler {
   int handle(DatabaseReference obj, int result, boolean flag);
}

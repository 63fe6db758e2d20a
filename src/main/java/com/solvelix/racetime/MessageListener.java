/*
 * Callback invoked with a DataRequestWrapper message; it returns nothing.
 */
package com.solvelix.racetime;

interface MessageListener {
   void onMessage(DataRequestWrapper message);
}

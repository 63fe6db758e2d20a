/*
 * Callback receiving a ListenerBinder event type plus one string parameter.
 */
package com.solvelix.racetime;

interface NamedEventListener {
   void onNamedEvent(ListenerBinder eventType, String param);
}

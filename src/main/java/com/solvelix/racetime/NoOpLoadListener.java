/*
 * Named-event listener that ignores every event it receives.
 */
package com.solvelix.racetime;

class NoOpLoadListener implements NamedEventListener {
    @Override
    public final void onNamedEvent(ListenerBinder sender, String name) {
	//do nothing
    }
}

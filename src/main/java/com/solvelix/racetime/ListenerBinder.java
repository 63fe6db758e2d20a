/*
 * Passes itself and a name to a listener's onNamedEvent, skips a null listener, and returns
 * itself.
 */
package com.solvelix.racetime;

class ListenerBinder {
    public final ListenerBinder bindListener(String name, NamedEventListener listener) {
        if (listener != null) {
            listener.onNamedEvent(this, name);
        }

        return this;
    }
}

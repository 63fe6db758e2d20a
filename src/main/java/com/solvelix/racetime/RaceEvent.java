/*
 * A stored event request: setup records a type, key and value, subscribes to event 604 through an
 * EventTimer and registers itself in the store under the key. When onEvent receives a matching
 * type, it saves the index value as result and passes itself to every registered EventListener.
 */
package com.solvelix.racetime;

class RaceEvent implements EventCallback {
	static EventStore store;
	int type = 0;
	String key = "";
	int value = 0;
	EventTimer queue = null;
	int result = 0;

	public final int dispatch(int eventId) {
		// The timer is created once and reused by later dispatch calls.
		if (this.queue == null) {
			this.queue = EventTimer.create(this);
		}
		queue.subscribe(eventId);
		return 0;
	}
	
	public final RaceEvent setup(int eventType, String storeKey, int value) {
		this.type = eventType;
		this.key = storeKey;
		this.value = value;
		dispatch(604);
		RaceEvent.store.put(storeKey, this);
		return this;
	}
	
	@Override
	public final int onEvent(int cmd, EventData data, EventData index, EventData intVal) {
		if (this.type == data.intValue()) {
			this.result = index.intValue();
			EventListener.dispatch(this);
		}
		return 0;
	}
}

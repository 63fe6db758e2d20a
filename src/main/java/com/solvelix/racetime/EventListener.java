/*
 * Base listener that adds itself to a shared registry and holds a string map; dispatch gives a
 * race event to each registered listener in registry order.
 */
package com.solvelix.racetime;

class EventListener {
	/**
	 * Must be assigned before attach or dispatch, because both use it directly.
	 */
	static EventList registry;
	IdSet values = new IdSet().init();

	public final EventListener attach() {
		EventListener.registry.add(this);
		return this;
	}
	
	public final int put(String key, String val) {
		this.values.put(key, val);
		return 0;
	}
	
	/**
	 * The default ignores the event; subclasses override it.
	 */
	public int handle(RaceEvent evt) {
		return 0;
	}
	
	public final String get(String key) {
		return this.values.get(key);
	}
	
	public static int dispatch(RaceEvent evt) {
		DrawableIterator iter = EventListener.registry.listeners();
		while (iter.hasNext()) {
			EventListener listener = iter.next();
			listener.handle(evt);
		}
		return 0;
	}
}

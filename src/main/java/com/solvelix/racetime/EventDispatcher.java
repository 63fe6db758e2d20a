/*
 * Routes events and single settings to one EventHandler through a lazily created singleton; every
 * static send method does nothing until install has run.
 */
package com.solvelix.racetime;

class EventDispatcher {
	static EventDispatcher instance;
	/**
	 * Kept static, so calling withHandler on any instance replaces the handler that the singleton
	 * uses.
	 */
	static EventHandler handler;
	
	public final EventDispatcher withHandler(EventHandler h) {
		handler = h;
		return this;
	}
	
	/**
	 * Only the first call installs a handler; later calls keep the earlier one and still return 0.
	 */
	public static int install(EventHandler h) {
		if (instance == null) {
			instance = new EventDispatcher().withHandler(h);
		}
		return 0;
	}
	
	public static int dispatchEvent(EventBundle e) {
		if (instance != null) {
			instance.getHandler().handle(e);
		}
		return 0;
	}
	
	/**
	 * Creates a bundle with its value map ready; it is not sent until send is called on it.
	 */
	public static EventBundle createEvent(String tag) {
		EventBundle e = new EventBundle();
		e.setName(tag);
		return e;
	}
	
	public final EventHandler getHandler() {
		return handler;
	}
	
	/**
	 * Sets the string as the handler's tag; dispatchInt sets its priority the same way.
	 */
	public static int dispatchString(String str) {
		if (instance != null) {
			instance.getHandler().setTag(str);
		}
		return 0;
	}
	
	public static int dispatchInt(int val) {
		if (instance != null) {
			instance.getHandler().setPriority(val);
		}
		return 0;
	}
	
	public static int sendKind(String value) {
		if (instance != null) {
			instance.getHandler().setKind(value);
		}
		return 0;
	}
	
	public static int sendDetail(String value) {
		if (instance != null) {
			instance.getHandler().setDetail(value);
		}
		return 0;
	}
}

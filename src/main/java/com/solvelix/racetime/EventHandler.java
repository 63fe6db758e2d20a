/*
 * Abstract receiver of dispatched events that also stores the tag, priority, kind and detail
 * pushed through the dispatcher's static methods; subclasses implement only handle.
 */
package com.solvelix.racetime;

abstract class EventHandler {
	String tag = "";
	String label = "";
	String detail = "";
	int priority = 0;
	String kind = "";

	public final int setPriority(int priority) {
		this.priority = priority;
		return 0;
	}
	
	/**
	 * Called for each bundle passed to EventDispatcher.dispatchEvent while this handler is
	 * installed; the dispatcher ignores the return value.
	 */
	public abstract int handle(EventBundle event);
	
	public final int setTag(String tag) {
		this.tag = tag;
		return 0;
	}
	
	public final String getTag() {
		return this.tag;
	}
	
	/**
	 * No dispatcher method sets label, so it changes only through direct calls.
	 */
	public final int setLabel(String label) {
		this.label = label;
		return 0;
	}
	
	public final EventHandler self() {
		return this;
	}
	
	public final int setDetail(String detail) {
		this.detail = detail;
		return 0;
	}
	
	public final String getLabel() {
		return this.label;
	}
	
	public final int setKind(String kind) {
		this.kind = kind;
		return 0;
	}
	
	public final String getDetail() {
		return this.detail;
	}
	
	public final int getPriority() {
		return this.priority;
	}
	
	public final String getKind() {
		return this.kind;
	}
}

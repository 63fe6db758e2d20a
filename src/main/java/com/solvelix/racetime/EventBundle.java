/*
 * A named event whose keyed values are added by chained put calls; send then hands it to the
 * installed dispatcher.
 */
package com.solvelix.racetime;

class EventBundle {
	String name = "";
	IndexedStringComparator values = null;

	/**
	 * When no dispatcher has been installed, this does nothing and returns 0.
	 */
	public final int send() {
		EventDispatcher.dispatchEvent(this);
		return 0;
	}
	
	/**
	 * setName must come before any put because it creates the value map, which is null until then;
	 * calling it again drops earlier values.
	 */
	public final EventBundle setName(String name) {
		this.name = name;
		this.values = new IndexedStringComparator().init();
		return this;
	}
	
	/**
	 * Each put wraps the value in a new BundleValue under the same key; what a repeated key does
	 * is up to the map.
	 */
	public final EventBundle putInt(String key, int val) {
		BundleValue bv = new BundleValue().setInt(key, val);
		this.values.put(key, bv);
		return this;
	}
	
	public final EventBundle putString(String key, String val) {
		BundleValue bv = new BundleValue().setString(key, val);
		this.values.put(key, bv);
		return this;
	}
	
	public final EventBundle putBoolean(String key, boolean val) {
		BundleValue bv = new BundleValue().setBool(key, val);
		this.values.put(key, bv);
		return this;
	}
	
	public final String getName() {
		return this.name;
	}
	
	public final IndexedStringComparator getValues() {
		return this.values;
	}
}

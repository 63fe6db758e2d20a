/*
 * Holds one typed key/value pair for an event bundle and turns it into a JSON value; the setter
 * called last picks, through the type code, which field toValue reads.
 */
package com.solvelix.racetime;

class BundleValue {
	String key = "";
	int intValue = 0;
	/**
	 * Type code: 0 int, 1 bool, 2 string, 3 object, 4 array; the setters here only produce 0 to 2.
	 */
	int type = 0;
	boolean boolValue = false;
	String stringValue = "";
	JsonObject objectValue = null;
	JsonArray array = null;

	public final BundleValue setInt(String key, int val) {
		this.key = key;
		this.intValue = val;
		this.type = 0;
		return this;
	}
	
	public final BundleValue setString(String key, String val) {
		this.key = key;
		this.stringValue = val;
		this.type = 2;
		return this;
	}
	
	public final BundleValue setBool(String key, boolean val) {
		this.key = key;
		this.boolValue = val;
		this.type = 1;
		return this;
	}
	
	public final String getKey() {
		return this.key;
	}
	
	/**
	 * Builds a new JSON node from the field that matches type; an int is passed as its decimal
	 * string, so 42 becomes "42". An unknown code returns null.
	 */
	public final JsonValue toValue() {
		JsonValue jv = null;
		if (this.type == 0) {
			jv = new JsonInt().setValue(String.valueOf(this.intValue));
		} else if (this.type == 1) {
			jv = new JsonBool().setValue(this.boolValue);
		} else if (this.type == 2) {
			jv = new JsonString().setValue(this.stringValue);
		} else if (this.type == 3) {
			// Types 3 and 4 read objectValue or array, which must be assigned directly because no
			// setter here assigns them.
			jv = new JsonObject().setValue(this.objectValue.value());
		} else if (this.type == 4) {
			jv = new JsonArray().setValue(this.array.value());
		}
		return jv;
	}
}

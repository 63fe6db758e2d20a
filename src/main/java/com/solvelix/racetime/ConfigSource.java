/*
 * Declares read accessors for a configurable item, covering its state flags, identifying strings,
 * rank and owner array, and lets it be matched against a Racer.
 */
package com.solvelix.racetime;

interface ConfigSource {
	int getAttr(JsonObject attr);

	boolean matches(Racer pattern, String target);

	JsonObject getSource();

	boolean isLoaded();

	boolean isActive();

	boolean isEnabled();

	boolean isLocked();

	String getName();

	String getKey();

	String getValue();

	String getTitle();

	String getDescription();

	int getRank();

	JsonArray getOwner();

	boolean isVisible();
}

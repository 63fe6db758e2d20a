package com.solvelix.racetime;

/**
 * Something that can be subscribed to event codes on the bus; the EventTimer handle of a screen
 * (RaceNode.getScene) is the one the UI factory hands to its entities.
 */
interface EventRegistry
{
	int subscribe(int code);

	int unsubscribe(int code);

	int register(int code);

	int unregister(int code);
}

/*
 * Callback that receives a Property, a component name and the Updatable that triggered it.
 */
package com.solvelix.racetime;

interface ComponentListener {
	void onComponentReady(Property result, String componentName, Updatable caller);
}

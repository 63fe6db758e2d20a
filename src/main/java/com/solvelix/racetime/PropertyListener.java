/*
 * Callback receiving a Property and a string value; it returns nothing.
 */
package com.solvelix.racetime;

interface PropertyListener {
	void onProperty(Property type, String value);
}

/*
 * Callback receiving a TextEvent and a string value; it returns nothing.
 */
package com.solvelix.racetime;

interface TextListener {
	void onText(TextEvent type, String value);
}

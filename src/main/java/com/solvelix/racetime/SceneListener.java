/*
 * Callback receiving a SpriteSheet, its name and the Updatable that raised it.
 */
package com.solvelix.racetime;

interface SceneListener {
	void onSceneReady(SpriteSheet sheet, String name, Updatable caller);
}

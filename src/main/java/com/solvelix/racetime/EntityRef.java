package com.solvelix.racetime;

/**
 * Something placed on the map panel (ZoomableTileMapPanel.addSprite): the panel disables it
 * while a painting mode is active and refreshes it every tick.
 */
interface EntityRef
{
	int setEnabled(boolean enabled);

	int refresh();
}

package com.solvelix.racetime;

/**
 * One placement in a movie frame (MovieData "movie"): which symbol of which type goes on which
 * layer, with an optional transform and an optional parameter.
 */
class MoviePlacement {

	int typeIndex;
	int layer;
	int symbol;
	float x;
	float y;
	float scaleX;
	float scaleY;
	float angle;
	float parameter;
	boolean hasTransform;
	boolean hasParameter;

	MoviePlacement() {
		typeIndex = 0;
		layer = 0;
		symbol = 0;
		x = 0.0f;
		y = 0.0f;
		scaleX = 0.0f;
		scaleY = 0.0f;
		angle = 0.0f;
		parameter = 0.0f;
		hasTransform = false;
		hasParameter = false;
	}

	public final MoviePlacement init() {
		return this;
	}
}

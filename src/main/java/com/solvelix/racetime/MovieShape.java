package com.solvelix.racetime;

/**
 * One shape of a movie (MovieData "shapes"): the index of its image, its size and the offset of
 * its image inside it.
 */
class MovieShape {

	int image;
	int width;
	int height;
	int offsetX;
	int offsetY;

	MovieShape() {
		image = 0;
		width = 0;
		height = 0;
		offsetX = 0;
		offsetY = 0;
	}

	public final MovieShape init() {
		return this;
	}
}

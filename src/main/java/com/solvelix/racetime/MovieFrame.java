/*
 * Holds one movie frame's placements, which stay empty until MovieData.load sizes and fills them.
 */
package com.solvelix.racetime;

class MovieFrame {

	MoviePlacement[] placements;

	MovieFrame() {
		placements = new MoviePlacement[0];
	}

	public final MovieFrame init() {
		return this;
	}
}

/*
 * Mutable pair of float coordinates, both starting at zero.
 */
package com.solvelix.racetime;

class Point2F {
    public final Point2F self() { return this; }

    float x = 0;
    float y = 0;
}

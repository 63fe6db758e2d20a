/*
 * Mutable width and height pair whose setSize returns this for chaining.
 */
package com.solvelix.racetime;

class Dimension {
    int width  = 0;
    int height = 0;

    public final Dimension setSize(int _width, int _height) {
        this.width  = _width;
        this.height = _height;

        return this;
    }
}

/*
 * Holds two mutable int fields, both starting at zero.
 */
package com.solvelix.racetime;

class IntPair {
    int first = 0;
    int second = 0;

    public final com.solvelix.racetime.IntPair asSelf() {
        return this;
    }
}

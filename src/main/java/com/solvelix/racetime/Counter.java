/*
 * Holds two int counters, hits and misses, both starting at zero.
 */
package com.solvelix.racetime;

class Counter
{
    int hits = 0;
    int misses = 0;

    public final Counter copy()
    {
        Counter result = this;
        return result;
    }
}

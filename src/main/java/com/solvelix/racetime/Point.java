/*
 * Mutable pair of public integer coordinates x and y, both starting at zero.
 */
package com.solvelix.racetime;

class Point {
    
    public Point() { 
    }

    public int x;
    public int y;
}

/*
 * Exposes one integer width for anything that can report its size.
 */
package com.solvelix.racetime;

interface Sized {
   int getWidth();
}

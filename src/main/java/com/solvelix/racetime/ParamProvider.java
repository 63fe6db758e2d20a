/*
 * Computes an int from a name, start and search strings, rows and flags.
 */
package com.solvelix.racetime;

interface ParamProvider {
	int compute(String name, String start, String search, int rows, int flags);
}

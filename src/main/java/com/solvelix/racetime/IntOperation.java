/*
 * Single-method interface combining two int values into one int result.
 */
package com.solvelix.racetime;

interface IntOperation {
    int apply(int i, int i2);
}

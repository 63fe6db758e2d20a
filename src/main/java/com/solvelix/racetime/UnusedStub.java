/*
 * Empty class with no fields or methods beyond those from Object.
 */
package com.solvelix.racetime;

class UnusedStub {
}

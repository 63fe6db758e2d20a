/*
 * Abstract base whose only method, self, returns the instance itself.
 */
package com.solvelix.racetime;

abstract class SelfReturningBase {
    public SelfReturningBase() {
    }

    public final SelfReturningBase self() {
        return this;
    }
}

/*
 * Base element subclass with a self-returning helper and identity function.
 */
package com.solvelix.racetime;

class TextBase extends BaseElement {
    public final TextBase returnSelf() {
        return this;
    }

    public static String identity(String str) {
        return str;
    }
}

/*
 * Holds one mutable string, empty at first, with a chainable setter.
 */
package com.solvelix.racetime;

class TextHolder {
    String text="";
    public final TextHolder setText (String value) {
        text = value;
        return this;
    }
    public final String getText () {
        return text;
    }
}

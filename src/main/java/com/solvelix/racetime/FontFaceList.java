/*
 * Keeps FontFace entries in insertion order in a growable array; add appends, and iterator() walks
 * the first count slots.
 */
package com.solvelix.racetime;

class FontFaceList {

    static FontFace empty;
    FontFace[] items = new FontFace[0];
    int count = 0;

    public final FontFaceList self() {
        return this;
    }

    public final FontFaceIterator iterator() {
        return (new FontFaceIterator()).init(this);
    }

    public final int size() {
        return count;
    }

    public final void add(FontFace face) {
        if (count == ArrayUtil.length(items)) {
            // Grows only when full: the first add makes 10 slots, the eleventh makes 30.
            items = (FontFace[]) ArrayUtil.resize(items, 10 + count * 2, FontFace.class);
        }
        items[count] = face;
        count++;
    }
}

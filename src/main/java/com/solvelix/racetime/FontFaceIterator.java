package com.solvelix.racetime;

/**
 * Forward walk over a FontFaceList (from FontFaceList.iterator()). It reads the list's count on
 * every hasNext, so entries added during the walk are visited too.
 */
class FontFaceIterator {

    FontFaceList list = null;
    int index = 0;

    public final FontFaceIterator init(FontFaceList list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final FontFace next() {
        FontFace item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

package com.solvelix.racetime;

/**
 * Forward walk over a PathList (from PathList.toBuilder()). It reads the list's count on every hasNext, so
 * entries added during the walk are visited too.
 */
class PathBuilder {

    PathList list = null;
    int index = 0;

    public final PathBuilder init(PathList list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final Path next() {
        Path item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

/*
 * Growable Path array with append, get, size and clear; iterator and toBuilder both return a new
 * PathBuilder bound by init(this), and init returns this list unchanged.
 */
package com.solvelix.racetime;

class PathList {

    static Path empty;
    Path[] items = new Path[0];
    int count = 0;

    public final PathList self() {
        return this;
    }

    public final Path get(int i) {
        return items[i];
    }

    public final void add(Path Path) {
        if (count == ArrayUtil.length(items)) {
            items = (Path[]) ArrayUtil.resize(items, 10 + count * 2, Path.class);
        }
        items[count] = Path;
        count++;
    }

    public final PathBuilder toBuilder() {
        return (new PathBuilder()).init(this);
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        // Sets slots 0..count-1 to empty and then zeroes count; the array itself is kept for
        // reuse.
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }

    public final PathList init() {
        return this;
    }

    public final PathBuilder iterator() {
        return toBuilder();
    }
}

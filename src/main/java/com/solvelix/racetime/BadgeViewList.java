/*
 * Growable BadgeView array with append, positional get and removal by index that closes the gap,
 * so live elements stay in 0..count-1.
 */
package com.solvelix.racetime;

class BadgeViewList {

    static BadgeView empty;
    int count = 0;
    BadgeView[] items = new BadgeView[0];

    public final int size() {
        return count;
    }

    public final BadgeView get(int i) {
        return items[i];
    }

    public final void add(BadgeView BadgeView) {
        if (count == ArrayUtil.length(items)) {
            items = (BadgeView[]) ArrayUtil.resize(items, 10 + count * 2, BadgeView.class);
        }
        items[count] = BadgeView;
        count++;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final void remove(int index) {
        // Index must be in 0..count-1; each later element moves down one slot and the freed last
        // slot gets empty so it keeps no stale reference.
        for (; index < count - 1; index++) {
            items[index] = items[index + 1];
        }
        count--;
        items[count] = empty;
    }

    public final BadgeViewList self() {
        return this;
    }
}

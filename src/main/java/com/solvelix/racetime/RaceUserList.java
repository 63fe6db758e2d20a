/*
 * Growable RaceUser array with append, positional get, removal by index and clear; removal keeps
 * live entries packed in 0..count-1 in their original order.
 */
package com.solvelix.racetime;

class RaceUserList {

    static RaceUser empty;
    RaceUser[] items = new RaceUser[0];
    int count = 0;

    public final RaceUserList self() {
        return this;
    }

    public final RaceUser get(int i) {
        return items[i];
    }

    public final void add(RaceUser RaceUser) {
        if (count == ArrayUtil.length(items)) {
            items = (RaceUser[]) ArrayUtil.resize(items, 10 + count * 2, RaceUser.class);
        }
        items[count] = RaceUser;
        count++;
    }

    public final int size() {
        return count;
    }

    public final void remove(int index) {
        // Index must be in 0..count-1; e.g. [a,b,c] with index 0 becomes [b,c], count 2, and the
        // old last slot is set to empty.
        for (; index < count - 1; index++) {
            items[index] = items[index + 1];
        }
        count--;
        items[count] = empty;
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

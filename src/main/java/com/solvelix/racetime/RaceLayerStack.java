/*
 * Growable array of RaceLayer with append and removal: push adds at the end, removeAt deletes one
 * index, and removeAllMatching deletes every entry that is the same object as the target and
 * returns how many went. The unordered flag picks between filling a hole with the last entry and
 * shifting later entries left.
 */
package com.solvelix.racetime;

class RaceLayerStack {
    static RaceLayer vacant;
    RaceLayer[] items = new RaceLayer[0];
    int count = 0;
    boolean unordered = false;

    public RaceLayerStack self() {
        return this;
    }

    public void push(RaceLayer item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (RaceLayer[]) ArrayUtil.grow(items, size, RaceLayer.class);
        }
        items[count] = item;
        count++;
    }


    public boolean removeAt(int index) {
        // An index outside 0..count-1 returns false and leaves the array unchanged.
        if (index < 0 || index >= count) {
            return false;
        }

        if (unordered) {
            // swap-with-last-delete: O(1)
            if (count > 0) items[index] = items[count - 1];
        } else {
            // shift left: O(n)
            for (int j = index; j < count - 1; j++) {
                items[j] = items[j + 1];
            }
        }

        count--;
        items[count] = vacant;
        return true;
    }
    public boolean matches(RaceLayer a, RaceLayer b) {
        return a == b;   // identity semantics for object types
    }

    public int size() {
        return count;
    }
    public int removeAllMatching(RaceLayer target) {
        int removed = 0;

        if (unordered) {
            // does not preserve positions, which is fine because the list is unordered
            int i = 0;
            while (i < count) {
                if (matches(items[i], target)) {
                    removeAt(i); // swap-with-last
                    removed++;
                } else {
                    i++;
                }
            }
        } else {
            // ORDER PRESERVING (fast single-pass compaction)
            int write = 0;

            // Compaction example: removing X from [A,X,B,X] copies B into slot 1, ends with write
            // at 2 and removed at 2, then the tail loop clears slots 2 and 3 and count becomes 2.
            for (int read = 0; read < count; read++) {
                if (matches(items[read], target)) {
                    removed++;
                    continue;
                }

                if (read != write) {
                    items[write] = items[read];
                }
                write++;
            }

            // reset the tail slots to the vacant value
            for (int i = write; i < size(); i++) items[i] = vacant;

            count = count - removed;
        }

        return removed;
    }

}

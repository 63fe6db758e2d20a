/*
 * Growable array of LadderRow that supports removal as well as stack use: push and pop work at the
 * end, get reads by index, and removeAt and removeAllMatching delete entries. The unordered flag,
 * set through setUnordered, chooses how removal closes a gap: moving the last entry into the hole,
 * which is faster but changes order, or shifting later entries left. Matching is by reference, and
 * each freed slot is overwritten with vacant.
 */
package com.solvelix.racetime;

class LadderRowStack {
    static LadderRow vacant;
    LadderRow[] items = new LadderRow[0];
    int count = 0;
    boolean unordered = false;

    public int setUnordered(boolean unordered) {
        this.unordered = unordered;
        // Always returns 0; the flag only affects removals made after this call.
        return 0;
    }

    public LadderRowStack self() {
        return this;
    }

    public void push(LadderRow item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (LadderRow[]) ArrayUtil.grow(items, size, LadderRow.class);
        }
        items[count] = item;
        count++;
    }

    public boolean removeAt(int index) {
        if (index < 0 || index >= count) {
            return false;
        }

        if (unordered) {
            // swap-with-last-delete: O(1)
            if (count > 0) items[index] = items[count - 1];
        } else {
            // shift left: O(n)
            for (int j = index; j < count - 1; j++) {
                // Shift example: removing index 1 from [A,B,C,D] gives [A,C,D], and the old last
                // slot is then cleared.
                items[j] = items[j + 1];
            }
        }

        count--;
        items[count] = vacant;
        return true;
    }
    public boolean matches(LadderRow a, LadderRow b) {
        return a == b;   // identity semantics for object types
    }

    public int removeAllMatching(LadderRow target) {
        int removed = 0;

        if (unordered) {
            // does not preserve positions, which is fine because the list is unordered
            int i = 0;
            while (i < count) {
                if (matches(items[i], target)) {
                    // i is not advanced because removeAt has moved the last entry into slot i and
                    // it still has to be checked; removing B from [B,A,B] checks slot 0 twice,
                    // going to [B,A] then [A], and returns 2.
                    removeAt(i); // swap-with-last
                    removed++;
                } else {
                    i++;
                }
            }
        } else {
            // ORDER PRESERVING (fast single-pass compaction)
            int write = 0;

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

            // count is lowered only after the tail loop, which relies on size() still giving the
            // old length so that every vacated slot is cleared.
            count = count - removed;
        }

        return removed;
    }
    public LadderRow get(int index) {
        if (index < 0 || index >= count) return null;

        return items[index];
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public LadderRow pop() {
        if (count > 0) {
            count--;
            LadderRow n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }
    public int size() {
        return count;
    }

    public TileIterator iterator() {
        return TileIterator.of(this);
    }
}

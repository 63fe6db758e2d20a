/*
 * Growable array of ScoreLabel used both as a stack and as a list with deletion: push and pop work
 * at the end, get reads by index, clear empties it, and removeAt and removeAllMatching delete
 * entries matched by reference. The unordered field decides whether a deleted slot is filled by
 * the last entry or closed by shifting later entries left. Each freed slot is overwritten with
 * vacant, and iterator passes the stack to ActorIterator.of.
 */
package com.solvelix.racetime;

class ScoreLabelStack {
    static ScoreLabel vacant;
    ScoreLabel[] items = new ScoreLabel[0];
    int count = 0;
    boolean unordered = false;

    public ScoreLabelStack self() {
        return this;
    }

    public ScoreLabel get(int index) {
        if (index < 0 || index >= count) return null;

        return items[index];
    }

    public void push(ScoreLabel item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            items = (ScoreLabel[]) ArrayUtil.grow(items, size, ScoreLabel.class);
        }
        items[count] = item;
        count++;
    }

    public boolean matches(ScoreLabel a, ScoreLabel b) {
        return a == b;   // identity semantics for object types
    }

    public int removeAllMatching(ScoreLabel target) {
        int removed = 0;

        if (unordered) {
            // does not preserve positions, which is fine because the list is unordered
            int i = 0;
            while (i < count) {
                if (matches(items[i], target)) {
                    // i stays put because removeAt has just moved the last entry into slot i;
                    // removing X from [X,A,X] leaves [A] and returns 2.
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

            // count drops only after the tail loop, which relies on size() still giving the old
            // length so that every vacated slot is cleared.
            count = count - removed;
        }

        return removed;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public boolean removeAt(int index) {
        // An index outside 0..count-1 gives false and changes nothing.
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

    public ScoreLabel pop() {
        if (count > 0) {
            count--;
            ScoreLabel n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }
    public int size() {
        return count;
    }

    public ActorIterator iterator() {
        return ActorIterator.of(this);
    }
    public void clear() {
        // reset the used slots to the vacant value
        for (int i = 0; i < count; i++) {
            items[i] = vacant;
        }
        count = 0;
    }
}

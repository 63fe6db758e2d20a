/*
 * Growable ScrollItem array whose removals match by reference identity via sameElement and keep
 * live entries packed and in order, setting freed slots to empty; toView wraps the list in a new
 * ItemIterator via init(this).
 */
package com.solvelix.racetime;

class ScrollItemList {

    static ScrollItem empty;
    ScrollItem[] items = new ScrollItem[0];
    int count = 0;

    public final ScrollItemList self() {
        return this;
    }

    public final ScrollItem get(int i) {
        return items[i];
    }

    /**
     * Removes every slot identical to the argument in one pass, moving the tail down once per run
     * of matches.
     */
    public final void removeAll(ScrollItem ScrollItem) {
        int i = 0;
        int oldCount = count;

        // E.g. [A,X,X,B,X] minus X: the run at 1-2 is skipped by r, the tail shifts down to
        // [A,B,X], count 3; at i=2 the lone X goes, count 2.
        while (i < count) {
            if (!sameElement(items[i], ScrollItem)) {
                i++;
            } else {
                int r;
                for (r = i + 1; r < count && sameElement(items[r], ScrollItem); r++);

                int w = i;
                while (r < count) {
                    items[w] = items[r];
                    w++;
                    r++;
                }
                // r - w equals the length of the run just removed.
                count -= r - w;
                // Slot i now holds the element that ended the run, known not to match, so it is
                // skipped.
                i++;
            }
        }

        // Clears slots from the new count up to the old one.
        for (int k = count; k < oldCount; k++) {
            items[k] = empty;
        }

    }

    public final boolean sameElement(ScrollItem ScrollItem, ScrollItem ScrollItem2) {
        return ScrollItem == ScrollItem2;
    }

    public final int size() {
        return count;
    }

    public final void remove(int index) {
        for (; index < count - 1; index++) {
            items[index] = items[index + 1];
        }
        count--;
        items[count] = empty;
    }

    public final void add(ScrollItem ScrollItem) {
        if (count == ArrayUtil.length(items)) {
            items = (ScrollItem[]) ArrayUtil.resize(items, 10 + count * 2, ScrollItem.class);
        }
        items[count] = ScrollItem;
        count++;
    }

    public final ItemIterator toView() {
        return (new ItemIterator()).init(this);
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }
}

/*
 * Growable TexQuad array usable both as a list (get, size, clear) and as a stack where add pushes
 * and pop takes the last added, with isEmpty as the check before popping.
 */
package com.solvelix.racetime;

class TexQuadList {

    static TexQuad empty;
    TexQuad[] items = new TexQuad[0];
    int count = 0;

    public final TexQuadList self() {
        return this;
    }

    public final int size() {
        return count;
    }

    public final TexQuad get(int i) {
        return items[i];
    }

    public final void add(TexQuad TexQuad) {
        if (count == ArrayUtil.length(items)) {
            items = (TexQuad[]) ArrayUtil.resize(items, 10 + count * 2, TexQuad.class);
        }
        items[count] = TexQuad;
        count++;
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final TexQuad pop() {
        // Takes the element at count - 1 and sets its slot to empty; with count 0 the index
        // becomes -1 and the access throws.
        int index = --count;
        TexQuad item = items[index];
        items[index] = empty;
        return item;
    }
}

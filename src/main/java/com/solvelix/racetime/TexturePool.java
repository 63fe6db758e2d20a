/*
 * Stores spare TextureIterator objects last-in, first-out; give adds one on top, and take removes
 * the top one, returning null when nothing is stored.
 */
package com.solvelix.racetime;

class TexturePool {
    static TextureIterator vacant;
    TextureIterator[] items = new TextureIterator[0];
    int count = 0;

    public TexturePool self() {
        return this;
    }

    public void push(TextureIterator item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The new size is count * 2 + 10, so a full array of 10 asks for 30.
            items = (TextureIterator[]) ArrayUtil.grow(items, size, TextureIterator.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public TextureIterator pop() {
        if (count > 0) {
            count--;
            TextureIterator n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }

    // pop and push under the names the iterators use
    public final TextureIterator take() {
        return pop();
    }

    public final void give(TextureIterator item) {
        push(item);
    }
}

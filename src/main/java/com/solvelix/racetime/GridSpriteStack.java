/*
 * LIFO stack of GridSprite references: add pushes at index count and pop takes the top back out;
 * pop requires count > 0, which isEmpty reports.
 */
package com.solvelix.racetime;

class GridSpriteStack {

    static GridSprite empty;
    GridSprite[] items = new GridSprite[0];
    int count = 0;

    public final GridSpriteStack self() {
        return this;
    }

    public final void add(GridSprite GridSprite) {
        if (count == ArrayUtil.length(items)) {
            items = (GridSprite[]) ArrayUtil.resize(items, 10 + count * 2, GridSprite.class);
        }
        items[count] = GridSprite;
        count++;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final GridSprite pop() {
        // Pre-decrement makes count the top index; the slot is then set to empty so the stack
        // drops the popped sprite. With count 0 the index is -1 and the access throws.
        int index = --count;
        GridSprite item = items[index];
        items[index] = empty;
        return item;
    }
}

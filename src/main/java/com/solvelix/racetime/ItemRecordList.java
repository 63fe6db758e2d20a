/*
 * Append-only ItemRecord array: add stores at index count and increments it, while get and size
 * read back the live range 0..count-1.
 */
package com.solvelix.racetime;

class ItemRecordList {

    static ItemRecord empty;
    ItemRecord[] items = new ItemRecord[0];
    int count = 0;

    public final ItemRecordList self() {
        return this;
    }

    public final ItemRecord get(int i) {
        return items[i];
    }

    public final void add(ItemRecord ItemRecord) {
        // Capacity grows only when every slot is used, to 10 + count * 2.
        if (count == ArrayUtil.length(items)) {
            items = (ItemRecord[]) ArrayUtil.resize(items, 10 + count * 2, ItemRecord.class);
        }
        items[count] = ItemRecord;
        count++;
    }

    public final int size() {
        return count;
    }
}

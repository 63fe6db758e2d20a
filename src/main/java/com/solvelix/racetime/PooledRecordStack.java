/*
 * Stack of PooledRecord references: add places each record at index count and pop returns and
 * clears the highest filled slot, giving last-in, first-out order.
 */
package com.solvelix.racetime;

class PooledRecordStack {

    static PooledRecord empty;
    PooledRecord[] items = new PooledRecord[0];
    int count = 0;

    public final PooledRecordStack self() {
        return this;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final PooledRecord pop() {
        // Only valid when isEmpty is false; e.g. after adding a then b, pop returns b and leaves
        // count at 1.
        int index = --count;
        PooledRecord item = items[index];
        items[index] = empty;
        return item;
    }

    public final void add(PooledRecord PooledRecord) {
        if (count == ArrayUtil.length(items)) {
            items = (PooledRecord[]) ArrayUtil.resize(items, 10 + count * 2, PooledRecord.class);
        }
        items[count] = PooledRecord;
        count++;
    }
}

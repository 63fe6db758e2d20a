/*
 * Double-ended circular queue of RoadLine references. head and tail index into elements, head ==
 * tail means empty, and growth before the array fills keeps one slot free. Besides adding at
 * either end and removing from the tail, it offers peeks at both ends, get by position from the
 * head, and snapshot, which passes this buffer to a new RoadLineIterator.
 */
package com.solvelix.racetime;

class EventRingBuffer {
    static RoadLine emptySlot = null;   // stored in removed slots

    RoadLine[]  elements = new RoadLine[4];
    /**
     * 0 until the first add grows the array to 10 slots. get and peekFirst need it to be above 0.
     */
    int capacity = 0;
    int tail = 0;           // write index
    int head = 0;           // read index

    public final EventRingBuffer self() {
        return this;
    }

    public final RoadLine get(int index) {
        return this.elements[(this.head + index) % this.capacity];
    }

    public final void addLast(RoadLine element) {
        if (this.size() + 1 >= this.capacity) {
            this.grow();
        }

        this.elements[this.tail] = element;
        ++this.tail;
        if (this.tail == this.capacity) {
            this.tail = 0;
        }

    }

    public final void addFirst(RoadLine element) {
        if (this.size() + 1 >= this.capacity) {
            this.grow();
        }

        --this.head;
        if (this.head < 0) {
            this.head = this.capacity - 1;
        }

        this.elements[this.head] = element;
    }

    public final boolean isEmpty() {
        return this.head == this.tail;
    }

    public final int size() {
        return this.tail >= this.head ? this.tail - this.head : this.capacity - this.head + this.tail;
    }

    public final void grow() {
        // Capacity grows to twice itself plus 10 (10, 30, 70, ...). Wrapped contents are unrolled,
        // so head becomes 0 and tail becomes the old size.
        RoadLine[] newElements = new RoadLine[this.capacity * 2 + 10];
        int i;
        int j;
        if (this.head <= this.tail) {
            for (i = this.head; i < this.tail; ++i) {
                newElements[i - this.head] = this.elements[i];
            }

            this.tail -= this.head;
            this.head = 0;
        } else {
            i = this.capacity - this.head;

            for (j = 0; j < i; ++j) {
                newElements[j] = this.elements[this.head + j];
            }

            for (j = 0; j < this.tail; ++j) {
                newElements[i + j] = this.elements[j];
            }

            this.tail += i;
            this.head = 0;
        }

        this.capacity = ArrayUtil.length(newElements);
        this.elements = newElements;
    }

    public final RoadLine peekFirst() {
        // Reads the head entry without removing it. On an empty buffer this returns whatever the
        // free slot at head holds.
        return this.elements[this.head % this.capacity];
    }

    public final RoadLine peekLast() {
        // A tail of 0 means the tail has wrapped, so the last entry is in the final slot.
        return this.tail == 0 ? this.elements[this.capacity - 1] : this.elements[(this.tail - 1) % this.capacity];
    }

    public final RoadLineIterator snapshot() {
        return new RoadLineIterator().init(this);
    }

    public final RoadLine removeLast() {
        RoadLine last;
        if (this.size() > 0) {
            if (this.tail == 0) {
                this.tail = this.capacity;
            }

            --this.tail;
            last = this.elements[this.tail];
            this.elements[this.tail] = emptySlot;
        } else {
            last = null;
        }

        return last;
    }
}

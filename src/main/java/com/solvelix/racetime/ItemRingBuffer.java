/*
 * Double-ended circular queue of TrailSegment references. Entries are added at the head and
 * removed from the tail, and get reads by position from the head. head == tail means empty, and
 * growth before the array fills keeps one slot free. Removed slots are set to emptySlot.
 */
package com.solvelix.racetime;

class ItemRingBuffer {
    static TrailSegment emptySlot = null;

    TrailSegment[] elements = new TrailSegment[4]; // internal storage
    /**
     * 0 until the first addFirst grows the array to 10 slots. get needs it to be above 0.
     */
    int capacity = 0;  // current allocated capacity
    int tail = 0;      // write index / one-past-last
    int head = 0;      // read index

    public final TrailSegment get(int index) {
        return this.elements[(this.head + index) % this.capacity];
    }

    public final ItemRingBuffer self() {
        return this;
    }

    public final void addFirst(TrailSegment element) {
        if (this.size() + 1 >= this.capacity) {
            this.grow();
        }

        // Steps head back, wrapping from 0 to the last slot, so the new entry becomes position 0.
        --this.head;
        if (this.head < 0) {
            this.head = this.capacity - 1;
        }

        this.elements[this.head] = element;
    }

    // iterator over the current contents
    public final TrailSegmentIterator snapshot() {
        return new TrailSegmentIterator().init(this);
    }

    public final int size() {
        return this.tail >= this.head ? this.tail - this.head : this.capacity - this.head + this.tail;
    }

    public final boolean isEmpty() {
        return this.head == this.tail;
    }

    public final void grow() {
        // The new size is twice the capacity plus 10. Contents are copied so that head becomes 0
        // and tail becomes the size.
        TrailSegment[] newElements = new TrailSegment[this.capacity * 2 + 10];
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

    public final TrailSegment removeLast() {
        TrailSegment last;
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

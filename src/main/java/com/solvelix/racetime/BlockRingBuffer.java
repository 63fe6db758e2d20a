/*
 * Keeps CarData references in a growable circular array used as a double-ended queue. push adds at
 * the tail and addFirst at the head, removeFirst and removeLast take from either end, and get
 * reads by position counted from the head. head and tail are indexes into elements, and head ==
 * tail means empty. Adds grow the array before it fills, so one slot always stays free and a full
 * buffer never looks empty. Removed slots are set to emptySlot, so the buffer no longer holds
 * their references.
 */
package com.solvelix.racetime;

class BlockRingBuffer {
    static CarData emptySlot = null;

    /**
     * capacity starts at 0, so the first add grows the array to 10 slots and this 4-slot array is
     * never filled.
     */
    CarData[] elements = new CarData[4];
    int capacity = 0;   // grow threshold
    int tail = 0;       // write position
    int head = 0;       // read position

    public final CarData get(int index) {
        // Needs at least one earlier add, because with capacity 0 the modulo would divide by zero.
        return this.elements[(this.head + index) % this.capacity];
    }

    public final BlockRingBuffer self() {
        return this;
    }

    /**
     * Compares by identity. It scans from head to tail, or, when the contents wrap, from head to
     * the end of the array and then from 0 to tail.
     */
    public final boolean contains(CarData element) {
        boolean found = false;
        if (this.size() != 0) {
            int slot;
            if (this.tail >= this.head) {
                slot = this.head;
                while (slot < this.tail) {
                    if (this.elements[slot] == element) {
                        found = true;
                        break;
                    }
                    ++slot;
                }
            } else {
                slot = this.head;
                while (slot < this.capacity) {
                    if (this.elements[slot] == element) {
                        found = true;
                        break;
                    }
                    ++slot;
                }

                if (!found) {
                    int i = 0;
                    while (i < this.tail) {
                        if (this.elements[i] == element) {
                            found = true;
                            break;
                        }
                        ++i;
                    }
                }
            }
        }
        return found;
    }

    public final int size() {
        // With capacity 10, head 8 and tail 3 the contents wrap, and the size is 10 - 8 + 3 = 5.
        return this.tail >= this.head ? this.tail - this.head : this.capacity - this.head + this.tail;
    }

    public final void addFirst(CarData element) {
        if (this.size() + 1 >= this.capacity) {
            this.grow();
        }

        // Steps head back, wrapping from 0 to the last slot, so the new element becomes position 0
        // for get.
        --this.head;
        if (this.head < 0) {
            this.head = this.capacity - 1;
        }

        this.elements[this.head] = element;
    }

    public final void grow() {
        // Sizes run 10, 30, 70, 150 as capacity doubles plus 10. The contents are copied so they
        // start at index 0: head 8 and tail 3 in 10 slots become head 0 and tail 5 in 30 slots.
        CarData[] newElements = new CarData[this.capacity * 2 + 10];
        int i;
        int j;
        if (this.head <= this.tail) {
            i = this.head;

            while(i < this.tail) {
                newElements[i - this.head] = this.elements[i];
                ++i;
            }

            this.tail -= this.head;
            this.head = 0;
        } else {
            i = this.capacity - this.head;

            for(j = 0; j < i; ++j) {
                newElements[j] = this.elements[this.head + j];
            }

            for(j = 0; j < this.tail; ++j) {
                newElements[i + j] = this.elements[j];
            }

            this.tail += i;
            this.head = 0;
        }

        this.capacity = ArrayUtil.length(newElements);
        this.elements = newElements;
    }

    public final CarData removeLast() {
        CarData last;
        if (this.size() > 0) {
            // A tail of 0 means the last entry sits in the final slot.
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

    public final BlockRingBuffer init() {
        return this;
    }

    // Appends at the tail (addLast).
    public final void push(CarData element) {
        if (this.size() + 1 >= this.capacity) {
            this.grow();
        }

        this.elements[this.tail] = element;
        ++this.tail;
        if (this.tail == this.capacity) {
            this.tail = 0;
        }
    }

    // Takes the head entry off, or null when empty (pollFirst).
    public final CarData removeFirst() {
        CarData first = null;
        if (this.size() > 0) {
            first = this.elements[this.head];
            this.elements[this.head] = emptySlot;
            ++this.head;
            if (this.head == this.capacity) {
                this.head = 0;
            }
        }

        return first;
    }
}

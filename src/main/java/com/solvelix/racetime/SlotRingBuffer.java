/*
 * Circular queue of SoundLoader references with reordering. addLast appends, pollFirst takes the
 * oldest entry, and indexOf, moveElement and moveTo find an entry and shift it to another position
 * counted from head. head == tail means empty, and growth before the array fills keeps one slot
 * free. Removed slots are set to emptySlot.
 */
package com.solvelix.racetime;

class SlotRingBuffer {
    static SoundLoader emptySlot = null;

    SoundLoader[] elements = new SoundLoader[4];
    /**
     * 0 until the first addLast grows the array to 10 slots.
     */
    int capacity = 0;  // allocated capacity
    int tail = 0;      // write index
    int head = 0;      // read index

    public final SlotRingBuffer self() {
        return this;
    }

    public final boolean isEmpty() {
        return this.head == this.tail;
    }

    public final int size() {
        return this.tail >= this.head ? this.tail - this.head : this.capacity - this.head + this.tail;
    }

    public final SoundLoader pollFirst() {
        SoundLoader first;
        if (this.size() > 0) {
            first = this.elements[this.head];
            this.elements[this.head] = emptySlot;
            ++this.head;
            if (this.head == this.capacity) {
                this.head = 0;
            }
        } else {
            first = null;
        }

        return first;
    }

    public final void grow() {
        // Grows to twice the capacity plus 10 (10, 30, 70, ...). Wrapped contents are copied so
        // that head becomes 0.
        SoundLoader[] newElements = new SoundLoader[this.capacity * 2 + 10];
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

    public final void addLast(SoundLoader element) {
        if (this.size() + 1 >= this.capacity) {
            this.grow();
        }

        this.elements[this.tail] = element;
        ++this.tail;
        if (this.tail == this.capacity) {
            this.tail = 0;
        }
    }

    /**
     * Returns the position counted from head, comparing by identity, or -1 if the element is
     * absent. With capacity 10, head 8 and tail 3, an entry in slot 1 is at position 3: two
     * entries in the upper run plus one below it.
     */
    public final int indexOf(SoundLoader element) {
        boolean found = false;
        int index = 0;
        int slot;
        if (this.tail >= this.head) {
            slot = this.head;

            for (index = 0; slot < this.tail; ++slot) {
                if (this.elements[slot] == element) {
                    found = true;
                    break;
                }

                ++index;
            }
        } else {
            slot = this.head;

            boolean foundInUpper;
            for (foundInUpper = false; slot < this.capacity; ++slot) {
                if (this.elements[slot] == element) {
                    foundInUpper = true;
                    break;
                }

                ++index;
            }

            if (foundInUpper) {
                found = true;
            }

            if (!found) {
                for (slot = 0; slot < this.tail; ++slot) {
                    if (this.elements[slot] == element) {
                        found = true;
                        break;
                    }

                    ++index;
                }
            }
        }

        if (!found) {
            index = -1;
        }

        return index;
    }

    public final void moveElement(int target, int source) {
        // Both positions are clamped to 0..size-1, so out-of-range values move to or from an end.
        // On an empty buffer both become 0 and nothing moves.
        int count = this.size();
        if (target >= count) {
            target = count - 1;
        }

        if (target < 0) {
            target = 0;
        }

        if (source >= count) {
            source = count - 1;
        }

        if (source < 0) {
            source = 0;
        }

        int i;
        // Moving to a later position shifts the entries in between one place toward head: A B C D
        // with source 0 and target 2 becomes B C A D.
        if (source < target) {
            SoundLoader moved = this.elements[(this.head + source) % this.capacity];

            for (i = source; i < target; ++i) {
                this.elements[(this.head + i) % this.capacity] = this.elements[(i + 1 + this.head) % this.capacity];
            }

            this.elements[(target + this.head) % this.capacity] = moved;
        } else if (source > target) {
            SoundLoader moved = this.elements[(this.head + source) % this.capacity];

            for (i = source; i > target; --i) {
                this.elements[(this.head + i) % this.capacity] = this.elements[(i - 1 + this.head) % this.capacity];
            }

            this.elements[(target + this.head) % this.capacity] = moved;
        }
    }

    public final void moveTo(SoundLoader element, int target) {
        // An absent element is left alone, and moveElement clamps target.
        int index = this.indexOf(element);
        if (index >= 0) {
            this.moveElement(target, index);
        }
    }
}

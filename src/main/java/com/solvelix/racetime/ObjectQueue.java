/*
 * Holds TimeSpan items in a ring buffer that has capacity zero until the first add calls grow,
 * which makes ten slots. add grows before the last free slot fills, so head equals tail only when
 * the queue is empty.
 */
package com.solvelix.racetime;

// Growable circular queue: items run from head (inclusive) to tail (exclusive), wrapping at capacity.
class ObjectQueue {
    public final ObjectQueue self() { return this; }

    TimeSpan[]  items    = new TimeSpan[4];
    int         capacity = 0;
    int         tail     = 0;
    int         head     = 0;

    public final TimeSpan getAt(int index) {
        return this.items[(this.head + index) % this.capacity];
    }

    static TimeSpan empty;

	public final void add(TimeSpan item) {
		if (this.size() + 1 >= this.capacity) {
			this.grow();
		}

		this.items[this.tail] = item;
		++this.tail;

		if (this.tail == this.capacity) {
			this.tail = 0;
		}
	}

    public final Cursor iterator() {
        return new Cursor().init(this);
    }

    public final int size() {
        // Wrapped example: capacity 10, head 7 and tail 3 give 10 - 7 + 3 = 6 items.
        return this.tail >= this.head ?
                this.tail - this.head :
                this.capacity - this.head + this.tail;
    }

	public final void grow() {
        TimeSpan[] newItems = new TimeSpan[this.capacity * 2 + 10];

		if (this.head <= this.tail) {
			for (int i = this.head; i < this.tail; ++i) {
				newItems[i - this.head] = this.items[i];
			}

			this.tail = this.tail - this.head;
			this.head = 0;
		}
		else {
			// Copies head to end, then 0 to tail, which keeps the order; head 7, tail 3 and
			// capacity 10 give count 3 and a new tail of 6.
			int count = this.capacity - this.head;

			for (int i = 0; i < count; ++i) {
				newItems[i] = this.items[this.head + i];
			}

			for (int i = 0; i < this.tail; ++i) {
				newItems[count + i] = this.items[i];
			}

			this.tail = this.tail + count;
			this.head = 0;
		}

		this.capacity = ArrayUtil.length(newItems);
		this.items    = newItems;
	}

    public final boolean isEmpty() {
        return (this.head == this.tail);
    }

    public final TimeSpan poll() {
        TimeSpan item = this.items[this.head];

        // Clears the slot so the queue no longer refers to the item it hands back.
        this.items[this.head] = ObjectQueue.empty;

		++this.head;

		if (this.head == this.capacity) {
			this.head = 0;
		}

        return item;
    }
}

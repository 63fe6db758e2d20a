/*
 * Holds a FIFO of RemoteImage in a circular array, where head is the next slot to poll and tail is
 * the next slot to fill. offer grows the array before it fills, so a slot stays free and head ==
 * tail means empty.
 */
package com.solvelix.racetime;

class RingQueue {
  RemoteImage[] items;
  int capacity;
  int tail;
  int head;
  static RemoteImage filler;

  public final RingQueue getQueue() {
    return (this);
  }

  public final boolean isEmpty() {
    return (this.head == this.tail);
  }

  /**
   * Does not check for emptiness, so callers test isEmpty first.
   */
  public final RemoteImage poll() {
    RemoteImage t = this.items[this.head];
    this.items[this.head] = filler;
    ++this.head;
    if (this.head == this.capacity)
      this.head = 0;
    return (t);
  }

  public final int size() {
    return ((this.tail >= this.head) ? (this.tail - this.head) : (this.capacity - this.head + this.tail));
  }

  public final void grow() {
    // Capacity starts at 0, so the first offer grows to 0*2+10 = 10 slots. A wrapped queue with
    // capacity 10, head 7 and tail 3 copies slots 7..9 and then 0..2 into 0..5, leaving head 0,
    // tail 6 and capacity 30.
    RemoteImage[] a = new RemoteImage[(this.capacity) * 2 + 10];
    if (this.head <= this.tail) {
      for (int i = this.head; i < this.tail; ++i)
        a[i - this.head] = this.items[i];
      this.tail -= this.head;
      this.head = 0;
    } else {
      int j = this.capacity - this.head;
      for (int i = 0; i < j; ++i)
        a[i] = this.items[this.head + i];
      for (int i = 0; i < this.tail; ++i)
        a[j + i] = this.items[i];
      this.tail += j;
      this.head = 0;
    }
    this.capacity = ArrayUtil.length(a);
    this.items = a;
  }

  /* Offers a value to the queue. */
  public final void offer(RemoteImage value) {
    if (this.size() + 1 >= this.capacity)
      this.grow();
    this.items[this.tail] = value;
    ++this.tail;
    if (this.tail == this.capacity)
      this.tail = 0;
  }

  public RingQueue() {
    this.items = new RemoteImage[4];
    this.capacity = 0;
    this.tail = 0;
    this.head = 0;
  }

}

/*
 * Append-only growable array of Coin with a count of used slots; iterator passes this stack to
 * SoundIterator.of.
 */
package com.solvelix.racetime;

class CoinStack {
    static Coin vacant;
    int count = 0;
    Coin[] items = new Coin[0];
    public SoundIterator iterator() {
        return SoundIterator.of(this);
    }

    public void push(Coin item) {
        if (count == ArrayUtil.length(items)) {
            // The requested size steps 10, 30, 70 by count * 2 + 10.
            int size = count * 2 + 10;
            items = (Coin[]) ArrayUtil.grow(items, size, Coin.class);
        }
        items[count] = item;
        count++;
    }
    public int size(){
        return count;
    }
    public CoinStack self() {
        return this;
    }
}

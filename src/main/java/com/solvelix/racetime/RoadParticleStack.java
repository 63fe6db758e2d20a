/*
 * Growable stack of RoadParticle with push, pop that returns null when empty, size as the live
 * count, and iterator that passes this stack to PathIterator.of.
 */
package com.solvelix.racetime;

class RoadParticleStack {
    static RoadParticle vacant;
    RoadParticle[] items = new RoadParticle[0];
    int count = 0;

    public RoadParticleStack self() {
        return this;
    }

    public void push(RoadParticle item) {
        if (count == ArrayUtil.length(items)) {
            int size = count * 2 + 10;
            // The requested size grows 10, 30, 70 as pushes fill the array, by count * 2 + 10.
            items = (RoadParticle[]) ArrayUtil.grow(items, size, RoadParticle.class);
        }
        items[count] = item;
        count++;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public RoadParticle pop() {
        if (count > 0) {
            count--;
            RoadParticle n = items[count];
            items[count] = vacant;
            return n;
        }
        return null;
    }
    public int size() {
        return count;
    }
    public PathIterator iterator() {
        return PathIterator.of(this);
    }

}

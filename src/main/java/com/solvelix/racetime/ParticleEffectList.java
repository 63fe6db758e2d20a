/*
 * Growable ParticleEffect array with append, positional insert, clear and a toBuilder that wraps
 * this list in a new ParticleBuilder via init(this). clear keeps the allocated array, so capacity
 * survives for later adds.
 */
package com.solvelix.racetime;

class ParticleEffectList {

    static ParticleEffect empty;
    ParticleEffect[] items = new ParticleEffect[0];
    int count = 0;

    public final ParticleEffectList self() {
        return this;
    }

    public final ParticleEffect get(int i) {
        return items[i];
    }

    public final void insert(int index, ParticleEffect ParticleEffect) {
        if (count == ArrayUtil.length(items)) {
            items = (ParticleEffect[]) ArrayUtil.resize(items, 10 + count * 2, ParticleEffect.class);
        }
        // Shifts from the top down to open slot index; e.g. count 2, index 0: items[2]=items[1],
        // items[1]=items[0], then the effect lands at 0. Index must be in 0..count.
        for (int k = count; k > index; k--) {
            items[k] = items[k - 1];
        }

        items[index] = ParticleEffect;
        count++;
    }

    public final void add(ParticleEffect ParticleEffect) {
        if (count == ArrayUtil.length(items)) {
            items = (ParticleEffect[]) ArrayUtil.resize(items, 10 + count * 2, ParticleEffect.class);
        }
        items[count] = ParticleEffect;
        count++;
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        // Each live slot gets empty before count resets, dropping references while the array
        // length stays.
        for (int i = 0; i < count; i++) {
            items[i] = empty;
        }

        count = 0;
    }

    public final ParticleBuilder toBuilder() {
        return (new ParticleBuilder()).init(this);
    }
}

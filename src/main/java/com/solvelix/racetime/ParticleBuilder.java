package com.solvelix.racetime;

/**
 * Forward walk over a ParticleEffectList (from ParticleEffectList.toBuilder()). It reads the list's count on every hasNext, so
 * entries added during the walk are visited too.
 */
class ParticleBuilder {

    ParticleEffectList list = null;
    int index = 0;

    public final ParticleBuilder init(ParticleEffectList list) {
        this.list = list;
        this.index = 0;
        return this;
    }

    public final boolean hasNext() {
        return this.index < this.list.size();
    }

    public final ParticleEffect next() {
        ParticleEffect item = this.list.items[this.index];
        this.index++;
        return item;
    }
}

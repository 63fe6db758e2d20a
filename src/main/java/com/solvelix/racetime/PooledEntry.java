/*
 * Keeps two static free stacks: one reuses PooledEntry records (a SoundTask with kind, duration
 * and looping), the other reuses PooledEntryStack lists. obtain and obtainList pop an object when
 * one is available and allocate otherwise, while release and releaseList push objects back.
 */
package com.solvelix.racetime;

class PooledEntry {
    static PooledEntryStacks listPool;
    static PooledEntryStack eventPool;

    SoundTask payload;
    float duration;
    int kind;
    boolean looping;

    public PooledEntry() {
        this.payload = null;
        this.duration = 0.0f;
        this.kind = 0;
        this.looping = false;
    }

    public static PooledEntryStack obtainList() {
        return PooledEntry.listPool.isEmpty() ? new PooledEntryStack().self() : PooledEntry.listPool.pop();
    }

    public final PooledEntry self() { return this; }

    public final int set(SoundTask task, int kind, float duration, boolean looping) {
        this.payload = task;
        this.duration = duration;
        this.looping = looping;
        this.kind = kind;
        return 0;
    }

    public static PooledEntry obtain(SoundTask task, int kind, float duration, boolean looping) {
        PooledEntry entry = PooledEntry.eventPool.isEmpty()
                ? new PooledEntry().self()
                : PooledEntry.eventPool.pop();
        // All four fields are overwritten here, so a reused entry keeps nothing from earlier use
        // even though release clears nothing.
        entry.set(task, kind, duration, looping);
        return entry;
    }

    public final int release() {
        PooledEntry.eventPool.push(this);
        return 0;
    }

    public static int releaseList(PooledEntryStack stack) {
        PooledEntry.listPool.push(stack);
        return 0;
    }
}

/*
 * Pooled record naming a play by type, owning loader and index, with its expiry answered by
 * SoundPlayer. obtain takes an object from the shared static stack or makes a new one, then fills
 * all three fields. recycle puts it back, after which obtain may hand the same object to another
 * caller.
 */
package com.solvelix.racetime;

class SoundTask {
    /**
     * Must be non-null before obtain or recycle is called.
     */
    static SoundTaskStack pool;

    int type = 0;

    SoundLoader owner = null;

    int index = 0;

    public final SoundTask self() {
        return this;
    }

    public static SoundTask obtain(int type, SoundLoader soundLoader, int index) {
        SoundTask task;
        if (pool.isEmpty()) {
            task = new SoundTask().self();
        } else {
            task = pool.pop();
        }
        task.type = type;
        task.owner = soundLoader;
        task.index = index;
        return task;
    }

    /**
     * Copies every field, so a handle given out earlier takes over another task's identity.
     */
    public final int copyFrom(SoundTask soundTask) {
        type = soundTask.type;
        owner = soundTask.owner;
        index = soundTask.index;
        return 0;
    }

    public final int recycle() {
        pool.push(this);
        return 0;
    }

    public final boolean isExpired() {
        return SoundPlayer.isExpired(this);
    }

    public final boolean isExpiredAt(float time) {
        return SoundPlayer.isExpiredAt(this, time);
    }

    /**
     * Stops the sound (the same as isExpired).
     */
    public final boolean stop() {
        return isExpired();
    }

    /**
     * Returns the handle to the pool (the same as recycle).
     */
    public final int release() {
        return recycle();
    }
}

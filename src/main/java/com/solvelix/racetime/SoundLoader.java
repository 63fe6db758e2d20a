/*
 * Tracks one asset's loading and release: state 1 while loading, 2 with a source, 3 when no source
 * was found and 4 after unload, along with a count of holds. load fetches the source now or queues
 * the loader with SoundPlayer. loadSource and the onProperty callback both move a successful load
 * to state 2, take a hold and replay any play requests queued in the meantime. Holds come from
 * hold and start and drop in decrementHold and retry; when none remain, release hands the source
 * to SoundPlayer or unloads it.
 */
package com.solvelix.racetime;

class SoundLoader implements PropertyListener {
    int state = 0;

    /**
     * Number of current holds; unload proceeds only at zero.
     */
    int holdCount = 0;

    /**
     * When false, release and unload do nothing and start submits no request.
     */
    boolean enabled = true;

    Property source = null;

    LoadRequest request = null;

    /**
     * A non-null value stops load and loadSource from starting a fetch.
     */
    NoOpLoadListener pending = null;

    String path = "";

    /**
     * Play requests made while loading; the list is created on the first enqueue and released by
     * processQueue.
     */
    PooledEntryStack queue = null;

    String name = "";

    int id = -1;

    public final int release() {
        // Skips a loader already unloaded; a present source is handed to SoundPlayer to release
        // later, otherwise unload runs now.
        if (state != 4 && enabled) {
            if (source != null) {
                SoundPlayer.scheduleRelease(this);
            } else if (unload() != 0) return 0;
        }
        return 0;
    }

    public final int decrementHold() {
        if (holdCount > 0) {
            --holdCount;
            // Dropping the last hold releases the asset only if SoundPlayer.releaseWhenIdle is set
            // and the load didn't fail.
            if (holdCount == 0 && state != 3 && SoundPlayer.releaseWhenIdle) {
                release();
            }
        }
        return 0;
    }

    public final int retry() {
        // Cancels an active request and drops the holds to zero: a count of 3 becomes 1, then
        // decrementHold takes it to 0.
        if (request != null && !request.isIdle()) {
            SoundPlayer.cancel(request);
            if (holdCount > 1) {
                holdCount = 1;
            }
            decrementHold();
        }
        return 0;
    }

    public final int unload() {
        // Never unloads a failed loader, one still held or one with enabled false; otherwise it
        // disposes the source, cancels any request and sets state 4, so the next hold loads again.
        if (state != 3 && holdCount == 0 && enabled) {
            if (source != null) {
                source.dispose();
            }
            source = null;
            if (request != null) {
                retry();
            }
            state = 4;
        }
        return 0;
    }

    public final int load() {
        // An existing source just counts another hold; otherwise a fetch starts now or is queued,
        // unless one is pending.
        if (source != null) {
            state = 2;
            hold();
        } else if (pending == null) {
            state = 1;
            if (SoundPlayer.canLoadNow() != 0) {
                loadSource();
            } else {
                SoundPlayer.queueLoad(this);
            }
        }
        return 0;
    }

    public final int hold() {
        // A failed loader takes no holds; holding an unloaded one starts loading again.
        if (state != 3) {
            ++holdCount;
            if (state == 4) {
                load();
            }
        }
        return 0;
    }

    public final SoundLoader setSource(Property property, String soundName, String soundPath) {
        source = property;
        name = soundName;
        path = soundPath;
        // A null property marks the loader failed (state 3) at once.
        if (property != null) {
            state = 2;
        } else {
            state = 3;
        }
        return this;
    }

    public final SoundLoader loadFrom(String soundName, String soundPath) {
        name = soundName;
        path = soundPath;
        load();
        return this;
    }

    public final int setEnabled(boolean disabled) {
        // The flag is negated: passing true clears enabled and reloads an unloaded asset, while
        // passing false sets enabled and releases an asset nobody holds.
        boolean nowEnabled = !disabled;
        if (enabled != nowEnabled) {
            enabled = nowEnabled;
            if (enabled) {
                if (holdCount == 0 && state != 3) {
                    release();
                }
            } else if (state == 4) {
                load();
            }
        }
        return 0;
    }

    public final boolean isReady() {
        return state == 4;
    }

    public final int start() {
        if (enabled) {
            // The request is made once and reused; a hold is taken only while the request is idle,
            // so one active request holds the asset once, and retry drops that hold.
            if (request == null) {
                request = new LoadRequest().forLoader(this);
            }
            if (request.isIdle()) {
                hold();
            }
            SoundPlayer.submit(request);
        }
        return 0;
    }

    public final int enqueue(SoundTask soundTask, int duration, float kind, boolean looping) {
        // Records plays only while loading; in any other state the request is dropped.
        if (state == 1) {
            if (queue == null) {
                queue = PooledEntry.obtainList();
            }
            queue.push(PooledEntry.obtain(soundTask, duration, kind, looping));
        }
        return 0;
    }

    public final int processQueue() {
        // Needs a non-null queue, which both callers check first.
        while (!queue.isEmpty()) {
            PooledEntry pooledEntry = queue.pop();
            // A request that came with a task handle gets the real task copied into it, so the
            // caller's handle stays valid, and the temporary task goes back to its pool.
            if (pooledEntry.payload != null) {
                SoundTask soundTask = SoundPlayer.play(
                    this, pooledEntry.duration, pooledEntry.kind, true, pooledEntry.looping
                );
                if (soundTask != null) {
                    pooledEntry.payload.copyFrom(soundTask);
                    soundTask.recycle();
                }
            } else {
                SoundPlayer.play(
                    this, pooledEntry.duration, pooledEntry.kind, false, pooledEntry.looping
                );
            }
            pooledEntry.release();
        }
        PooledEntry.releaseList(queue);
        queue = null;
        return 0;
    }

    public final int loadSource() {
        // Has no effect unless the loader is still loading with no pending fetch.
        if (state == 1 && pending == null) {
            source = AssetManager.getTexture(path);
            if (source != null) {
                state = 2;
                hold();
                if (queue != null) {
                    processQueue();
                }
            } else {
                state = 3;
            }
        }
        return 0;
    }

    @Override
    public final void onProperty(Property property, String key) {
        // Notifies SoundPlayer first; then only a loader still loading takes the result, and a
        // null property marks it failed.
        SoundPlayer.notifyLoadCallback();
        if (state == 1) {
            if (property != null) {
                source = property;
                state = 2;
                hold();
                if (queue != null) {
                    processQueue();
                }
            } else {
                state = 3;
            }
        }
    }
}

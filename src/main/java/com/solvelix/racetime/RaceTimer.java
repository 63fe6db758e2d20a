/*
 * Drives one Emitter for a ParticleSystem over time, using a start delay, an optional total
 * duration and a per-second rate. The rate is accumulated each tick and paid out as whole
 * emissions. attach registers this timer as a user of the emitter and copies the emitter's
 * settings into the counters, and detach unregisters it, so the two calls must be paired. advance
 * is the per-tick step, while canAdvance and activeCount report whether anything is left to do.
 */
package com.solvelix.racetime;

class RaceTimer {
    Emitter world = null;
    float boostTimer = 0.0f;    // initialized from world.startDelay, decremented in advance()
    float brakeTimer = 0.0f;    // initialized from world.duration, decremented in advance()
    ParticleSystem owner = null;
    float distanceAccum = 0.0f;   // fractional amount carried between ticks
    boolean stopped = false;

    public final int captureState() {
         boostTimer = this.world.startDelay;
         brakeTimer = this.world.duration;
         distanceAccum  = this.world.initialAccumulation;
         stopped = false;

        return 0;
    }

    public final RaceTimer attach(ParticleSystem owner, Emitter world) {
        this.owner = owner;
        this.world = world;
        this.world.addUser();

        captureState();

        return this;
    }

    public final RaceTimer init(ParticleSystem owner, Emitter world) {
        this.attach(owner, world);
        return this;
    }

    public final int canAdvance() {
        int result = 0;

        if (!this.world.disabled) {
            // Returns 1 while a start delay is still running. It also returns 1 while the duration
            // has not run out and either the rate is positive or at least one whole emission is
            // stored.
            if (this.world.startDelay > 0.0F && this.boostTimer > 0.0F) {
                result = 1;
            } else if (!(this.world.duration > 0.0F) || !(this.brakeTimer <= 0.0F)) {
                if (!(this.world.rate <= 0.0F) || !(this.distanceAccum < 1.0F)) {
                    result = 1;
                }
            }
        }

        return result;
    }

    public final int detach() {
        this.owner = null;
        this.world.removeUser();
        return 0;
    }

    public final int advance(float deltaTime, float angle, float x, float y) {
        boolean active = false;
        if (!this.world.disabled) {
            active = this.world.isActive();
        }

        int result;
        done: {
            if (active) {
                // degrees to radians
                angle = angle * ArrayUtil.DEG_TO_RAD;
                // The start delay is used up first, and only the time past zero counts: boostTimer
                // 0.1 with deltaTime 0.25 leaves -0.15, so 0.15 is used this tick.
                if (this.world.startDelay > 0.0F && this.boostTimer > 0.0F) {
                     this.boostTimer = this.boostTimer - deltaTime;
                    if ( this.boostTimer >= 0.0F) {
                        result = 0;
                        break done;
                    }

                    deltaTime = -this. boostTimer;
                }
                if (this.world.duration > 0.0F) {
                    if ( this.brakeTimer <= 0.0F) {
                        result = 0;
                        break done;
                    }

                    // Clamps this tick to the remaining duration. With 0.02 left and deltaTime
                    // 0.05, only 0.02 counts, and later ticks emit nothing.
                    if ( this.brakeTimer < deltaTime) {
                        deltaTime = this. brakeTimer;
                        this. brakeTimer = 0.0F;
                    } else {
                        this. brakeTimer = this.brakeTimer - deltaTime;
                    }
                }

                 // Whole units are emitted and the fraction is carried over: rate 30 and deltaTime
                 // 0.05 add 1.5, which emits 1 and keeps 0.5.
                 this.distanceAccum += this.world.rate * deltaTime;

                int count = (int)this.distanceAccum;
                if (count > 0) {
                    this.world.emit(this.owner, count, angle, x, y);
                     this.distanceAccum -= (float)count;
                }
            }

            result = 0;
        }

        return result;
    }

    /**
     * A stopped timer no longer counts as active until it is attached again.
     */
    public final int stop() {
        this.stopped = true;
        return 0;
    }

    /**
     * Returns 0 once stopped; otherwise returns whatever canAdvance reports.
     */
    public final int activeCount() {
        return this.stopped ? 0 : this.canAdvance();
    }

    public final boolean isPlaying() {
        return this.world.isActive();
    }
}

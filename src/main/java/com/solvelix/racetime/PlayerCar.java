/*
 * Extends the race car with per-lap timing, lap counting from target changes, coin collection by
 * position, and sound effects driven by the physics tick. updatePhysics is the hub: it adds to the
 * current lap's time, counts down the grind timer that respawn sets, and switches the rattle and
 * alarm effects. It also ramps a looping thrust sound toward targetGrind. dispose stops both
 * SoundTask loops, and applyRenderPos keeps the rattle and alarm timers on the sprite.
 */
package com.solvelix.racetime;

/**
 * RaceCar that adds per-lap time history, lap counting, grind, rattle and alarm sounds, and coin
 * pickup. Each updatePhysics call counts as 0.01 for all timers here.
 */
class PlayerCar extends RaceCar {
    boolean sparksEnabled = false;
    float targetGrind = 0.0f;
    /**
     * Accumulated time per lap, stored at index lap - 1; pushHistory grows it as needed.
     */
    Initializer history = new Initializer().init();
    ReplayRecord spinTracker = new ReplayRecord().load((JsonObject) null);
    int lap = 1;
    SoundTask grindSound = null;
    SoundTask grindLoop = null;
    float grindTimer = 0.0f;
    float grindTime = 0.0f;
    boolean rattling = false;
    CountdownTimer rattleSound = null;
    boolean warned = false;
    boolean alarmOn = false;
    CountdownTimer alarmSound = null;
    float grindLevel = 0.0f;
    /**
     * Target changes since the last lap increment.
     */
    int stepCounter = 0;

    /**
     * On lap 3 with one entry, two zeros are appended and the third entry becomes delta.
     */
    public final int pushHistory(final float delta) {
        while (this.history.size() < this.lap) {
            this.history.add(0.0f);
        }
        final float value = this.history.get(this.lap - 1) + delta;
        this.history.set(this.lap - 1, value);
        return 0;
    }

    @Override
    public final int setPosition(final int rx, final int ry) {
        super.setPosition(rx, ry);
        // Positions arrive in hundredths of a world unit: 1250 becomes 12.5.
        final float wx = rx / 100.0f;
        final float wy = ry / 100.0f;
        if (!this.race.paused && this.race.started) {
            TrackCoin.collectNear(wx, wy, this.carStats.getMaxTurnRate());
        }
        return 0;
    }

    @Override
    public final int setTarget(final TrackNode node) {
        if (target != node) {
            if (this.target != null && node != null) {
                // A lap counts only when the target wraps from a node with index above 0 to index
                // 0 after more than 10 changes, so going back and forth across the start adds no
                // laps. The counter is reset to 0 and then incremented, so it restarts at 1.
                if (node.index == 0 && this.target.index > 0 && stepCounter > 10) {
                    ++this.lap;
                    this.stepCounter = 0;
                }
                ++this.stepCounter;
            }
            // While the race runs, the owner of the target being left is triggered. If it has
            // none, the first owner found one and then two nodes to the left, then one and then
            // two to the right, is triggered instead, so at most one owner fires.
            if (!this.race.paused && this.race.started && this.target != null) {
                if (this.target.owner != null) {
                    this.target.owner.trigger();
                } else if (this.target.leftNode != null && this.target.leftNode.owner != null) {
                    this.target.leftNode.owner.trigger();
                } else if (this.target.leftNode != null && this.target.leftNode.leftNode != null && this.target.leftNode.leftNode.owner != null) {
                    this.target.leftNode.leftNode.owner.trigger();
                } else if (this.target.rightNode != null && this.target.rightNode.owner != null) {
                    this.target.rightNode.owner.trigger();
                } else if (this.target.rightNode != null && this.target.rightNode.rightNode != null && this.target.rightNode.rightNode.owner != null) {
                    this.target.rightNode.rightNode.owner.trigger();
                }
            }
            super.setTarget(node);
        }
        return 0;
    }

    /**
     * Stores the flag in isPlayer and derives targetGrind from it; updatePhysics then ramps
     * grindLevel toward that target.
     */
    public final int setGrinding(final boolean grinding) {
        if (grinding != this.isPlayer) {
            this.isPlayer = grinding;
            this.targetGrind = MathUtil.select(this.isPlayer, 1.0f, 0.0f);
        }
        return 0;
    }

    public final int setRattling(final boolean rattling) {
        // Acts only when the right input exists and the state actually changes. The countdown
        // timer is created on the first switch-on and then fades in or out over 0.25.
        if (this.race.rightInput != null && this.rattling != rattling) {
            if (this.rattling) {
                this.rattleSound.fadeOut("", 0.25f, false, false);
            } else {
                if (this.rattleSound == null) {
                    this.rattleSound = CountdownTimer.create(this.race.view.getOverlay(), 0, this.race.rightInput, null);
                    this.rattleSound.setAutoPlay(false);
                }
                this.rattleSound.fadeIn("", 0.25f, false);
            }
            this.rattling = rattling;
        }
        return 0;
    }

    public final PlayerCar initWith(final RaceState state, final TrackNode node, final CarData data) {
        boolean sparksEnabled = false;
        super.setup(state, node, data);
        if (data.thrustSound.length() != 0) {
            SoundPlayer.preload(data.thrustSound, 0, false);
        }
        // Sparks, and the rattle effect that depends on them, are enabled only when account item 3
        // is 0.
        if (AccountManager.getItemValue(3) == 0) {
            sparksEnabled = true;
        }
        this.sparksEnabled = sparksEnabled;
        return this;
    }

    public final int setAlarm(final boolean alarmOn) {
        // Works like setRattling, using the left input and alarmSound.
        if (this.race.leftInput != null && this.alarmOn != alarmOn) {
            if (this.alarmOn) {
                this.alarmSound.fadeOut("", 0.25f, false, false);
            } else {
                if (this.alarmSound == null) {
                    this.alarmSound = CountdownTimer.create(this.race.view.getOverlay(), 0, this.race.leftInput, null);
                    this.alarmSound.setAutoPlay(false);
                }
                this.alarmSound.fadeIn("", 0.25f, false);
            }
            this.alarmOn = alarmOn;
        }
        return 0;
    }

    @Override
    public final int updatePhysics(final int rawForward) {
        this.pushHistory(0.01f);
        super.updatePhysics(rawForward);
        this.spinTracker.recordEvent(this.isPlayer, rawForward);
        // grindTimer counts down by 0.01 per tick while grindTime counts up. The car_grind sound
        // starts on the first tick that leaves time remaining and stops when the timer runs out,
        // so a respawn's 0.2 lasts about 20 ticks.
        if (this.grindTimer > 0.0f) {
            this.grindTimer -= 0.01f;
            this.grindTime += 0.01f;
            if (this.grindTimer <= 0.0f) {
                if (this.grindSound != null) {
                    this.grindSound.isExpired();
                    this.grindSound.recycle();
                    this.grindSound = null;
                }
            } else if (this.grindSound == null) {
                this.grindSound = SoundPlayer.play("car_grind", 0, 1.0f, 3, true, true);
            }
        } else {
            // grindTime resets whenever the timer is idle, so rattle needs more than 0.25 of
            // uninterrupted grinding.
            this.grindTime = 0.0f;
        }
        if (this.sparksEnabled) {
            this.setRattling(this.grindTime > 0.25f);
        }
        // Once the race has started and race.getSpeed(1) reaches 0.35, the alarm plays while
        // isPlayer is false. The first such tick with isPlayer true turns it off and sets warned,
        // which ends these checks.
        if (!this.warned && this.race.started && this.race.getSpeed(1) >= 0.35f) {
            if (!this.isPlayer) {
                this.setAlarm(true);
            } else {
                this.setAlarm(false);
                this.warned = true;
            }
        }
        // The loop starts as soon as targetGrind is positive, at the current grindLevel, which may
        // still be 0.
        if (this.targetGrind > 0.0f && this.grindLoop == null) {
            this.grindLoop = SoundPlayer.play(this.carStats.thrustSound, 0, this.grindLevel, 2, true, true);
        }
        if (this.grindLoop != null) {
            // Ramp the loop volume towards the target and restart the sound if it can't take the new level.
            boolean changed = false;
            // At 0.04 per tick, grindLevel rises from 0 to 1 in 25 ticks and is clamped so it
            // never passes targetGrind.
            if (this.targetGrind > this.grindLevel) {
                this.grindLevel += 0.04f;
                if (this.grindLevel > this.targetGrind) {
                    this.grindLevel = this.targetGrind;
                }
                changed = true;
            }
            if (this.targetGrind < this.grindLevel) {
                this.grindLevel -= 0.04f;
                if (this.grindLevel < this.targetGrind) {
                    this.grindLevel = this.targetGrind;
                }
                changed = true;
            }
            if (changed) {
                // Reaching 0 stops and drops the loop, so the check above starts a new one the
                // next time targetGrind is positive.
                if (this.grindLevel == 0.0f) {
                    this.grindLoop.isExpired();
                    this.grindLoop.recycle();
                    this.grindLoop = null;
                } else if (!this.grindLoop.isExpiredAt(this.grindLevel)) {
                    this.grindLoop.recycle();
                    this.grindLoop = SoundPlayer.play(this.carStats.thrustSound, 0, this.grindLevel, 2, true, true);
                }
            }
        }
        return 0;
    }

    @Override
    public final int dispose() {
        super.dispose();
        if (this.grindSound != null) {
            this.grindSound.isExpired();
            this.grindSound.recycle();
            this.grindSound = null;
        }
        if (this.grindLoop != null) {
            this.grindLoop.isExpired();
            this.grindLoop.recycle();
            this.grindLoop = null;
        }
        return 0;
    }

    @Override
    public final int renderAt(final int renderArg) {
        super.renderAt(renderArg);
        // Draw order follows the previous draw Y: 6.4 gives 6.4 * 100 / 64 = 10.
        this.sprite.setDrawOrder((int) ((this.prevDrawY * 100.0f) / 64.0f));
        return 0;
    }

    public final float getHistoryAt(final int index) {
        // Lap indices are 1-based; 0 or any index past the recorded laps returns 0.
        return (index >= 1 && index <= this.history.size()) ? this.history.get(index - 1) : 0.0f;
    }

    @Override
    public final int respawn() {
        super.respawn();
        this.grindTimer = 0.2f;
        return 0;
    }

    public final ReplayRecord getTracker(final int subEntity) {
        // Each call records an event with false and the given value before returning the shared
        // tracker.
        this.spinTracker.recordEvent(false, subEntity);
        return this.spinTracker;
    }

    @Override
    public final int applyRenderPos() {
        super.applyRenderPos();
        // Only visible timers are moved, keeping each one centered on the car sprite.
        if (this.rattleSound != null && this.rattleSound.isVisible()) {
            this.rattleSound.setCenter(this.sprite.getCenterX(), this.sprite.getCenterY());
        }
        if (this.alarmSound != null && this.alarmSound.isVisible()) {
            this.alarmSound.setCenter(this.sprite.getCenterX(), this.sprite.getCenterY());
        }
        return 0;
    }
}

/*
 * Stand-in for com.google.android.gms.games.achievement.Achievement of Google Play services (see
 * games.PlayGamesStandIn). Kept in memory.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String id;
    private final int totalSteps;
    private int state = STATE_REVEALED;
    private int currentSteps;

    public Achievement(String id, int totalSteps) {
        this.id = id;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return id;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized int getCurrentSteps() {
        return currentSteps;
    }

    synchronized void unlock() {
        state = STATE_UNLOCKED;
        if (totalSteps > 0) {
            currentSteps = totalSteps;
        }
    }

    synchronized void increment(int steps) {
        if (state == STATE_UNLOCKED) {
            return;
        }
        currentSteps += steps;
        if (totalSteps > 0 && currentSteps >= totalSteps) {
            currentSteps = totalSteps;
            state = STATE_UNLOCKED;
        }
    }

    /** A copy that stays valid after its buffer is released. */
    public Achievement freeze() {
        return copy();
    }

    /** A snapshot, as a loaded achievement buffer hands out. */
    synchronized Achievement copy() {
        Achievement copy = new Achievement(id, totalSteps);
        copy.state = state;
        copy.currentSteps = currentSteps;
        return copy;
    }
}

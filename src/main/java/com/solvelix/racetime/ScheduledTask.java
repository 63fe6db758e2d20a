package com.solvelix.racetime;

class ScheduledTask {
    static TaskQueue scheduler = null;

    // overridden by subclasses to do the task's work
    public int run() {
        return 0;
    }

    // Drains and runs all pending scheduled tasks synchronously
    public static int runPending() {
        // Tasks scheduled while draining also run before this returns. The scheduler must be
        // assigned first, since it starts null.
        while (true) {
            if (scheduler.isEmpty()) {
                break;
            }

            scheduler.poll().run();
        }

        return 0;
    }

    public final ScheduledTask self() {
        return this;
    }

    public final int schedule() {
        scheduler.add(this);
        return 0;
    }
}

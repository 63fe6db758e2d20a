package com.solvelix.racetime;

/**
 * Whether the system has reported low memory (LowMemoryCallbacks). It is only a flag: nothing is
 * freed when it is raised.
 */
class MemoryState {
    static boolean low;

    public static int setLow(boolean value) {
        low = value;
        return 0;
    }
}

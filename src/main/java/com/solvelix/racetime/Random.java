package com.solvelix.racetime;

/**
 * The game's random numbers: uniform floats from a shared generator, made on first use.
 */
class Random {
    static java.util.Random source;

    static java.util.Random generator() {
        if (source == null) {
            source = new java.util.Random();
        }
        return source;
    }

    /**
     * A float in [0, 1).
     */
    public static float nextFloat() {
        return generator().nextFloat();
    }

    /**
     * A float in [0, max).
     */
    public static float nextFloat(float max) {
        return nextFloat() * max;
    }

    public static float next(float max) {
        return nextFloat(max);
    }

    public static float randomFloat(float max) {
        return nextFloat(max);
    }

    public static float range(float max) {
        return nextFloat(max);
    }

    /**
     * A float in [min, max).
     */
    public static float range(float min, float max) {
        return min + nextFloat() * (max - min);
    }
}

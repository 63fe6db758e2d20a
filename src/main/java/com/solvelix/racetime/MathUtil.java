package com.solvelix.racetime;

/**
 * Small math helpers: absolute values and the conditional pick (cond ? a : b) under its names
 * choose, select and fitScale.
 */
class MathUtil {
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static float abs(float value) {
        return value < 0.0f ? -value : value;
    }

    public static int choose(boolean cond, int a, int b) {
        return cond ? a : b;
    }

    public static float choose(boolean cond, float a, float b) {
        return cond ? a : b;
    }

    public static String choose(boolean cond, String a, String b) {
        return cond ? a : b;
    }

    public static int select(boolean cond, int a, int b) {
        return cond ? a : b;
    }

    public static float select(boolean cond, float a, float b) {
        return cond ? a : b;
    }

    /**
     * The scale that fits along the chosen axis: a when cond holds, otherwise b.
     */
    public static float fitScale(boolean cond, float a, float b) {
        return cond ? a : b;
    }
}

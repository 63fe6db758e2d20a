package com.solvelix.racetime;

/**
 * Absolute value, minimum and maximum for floats and ints.
 */
class FloatMath {
    public static float abs(float value) {
        return value < 0.0f ? -value : value;
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    public static float min(float a, float b) {
        return a < b ? a : b;
    }

    public static float max(float a, float b) {
        return a > b ? a : b;
    }
}

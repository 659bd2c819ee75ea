package com.norneto.crybaby.utils;

public final class MathUtils {
    private MathUtils() {
    }

    public static float lerp(float from, float to, float amount) {
        // amount is not clamped, so values outside 0..1 extrapolate. Example: 0 to 10 at 0.25
        // gives 2.5.
        return from + (to - from) * amount;
    }

    /** The position between the previous and the current tick at partialTicks. */
    public static double interpolate(double previous, double current, float partialTicks) {
        return previous + (current - previous) * partialTicks;
    }
}

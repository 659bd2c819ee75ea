/*
 * Measures wall-clock milliseconds since creation or the last reset against a threshold the caller
 * passes on each check.
 */
package com.norneto.crybaby.utils;

public class TimerUtil {
    private long last = System.currentTimeMillis();

    public boolean hasReached(double milliseconds) {
        return System.currentTimeMillis() - last >= milliseconds;
    }

    public void reset() {
        last = System.currentTimeMillis();
    }
}

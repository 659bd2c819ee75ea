/*
 * Checks that a repeat of the same command is blocked inside the time window, even when it has
 * extra spaces, and is allowed again after the window.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimedMessageTrackerTest {
    @Test
    void blocksRepeatsWithinTheWindow() {
        TimedMessageTracker tracker = new TimedMessageTracker();
        assertFalse(tracker.shouldBlockAndRecord("/tpa Bob", 1000L, 1, 5));
        assertTrue(tracker.shouldBlockAndRecord(" /tpa Bob ", 3000L, 1, 5));
        // At 6000 ms, five seconds after the first send, the same command passes again.
        assertFalse(tracker.shouldBlockAndRecord("/tpa Bob", 6000L, 1, 5));
    }
}

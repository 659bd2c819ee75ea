/*
 * Checks MarkerMath's relative angle, screen mapping and distance against fixed numbers, including
 * the 3-4-5 triangle that gives a distance of 5.
 */
package ru.brivenix.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MarkerMathTest {
    @Test
    void markerAheadPointsUpAndToTheRightPointsRight() {
        // yaw 0 looks toward +Z
        assertEquals(0.0, MarkerMath.relativeAngle(0, 10, 0F), 1e-9);
        // With yaw 0, a marker at x = -10 lies a quarter turn to the right, which is π/2.
        double right = MarkerMath.relativeAngle(-10, 0, 0F);
        assertEquals(Math.PI / 2, right, 1e-9);
        assertEquals(150F, MarkerMath.screenX(100, 50, right), 1e-4);
        assertEquals(50F, MarkerMath.screenY(100, 50, 0.0), 1e-4);
        assertEquals(5.0, MarkerMath.distance(3, 0, 4), 1e-9);
    }
}

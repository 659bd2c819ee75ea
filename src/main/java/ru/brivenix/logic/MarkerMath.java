/*
 * Places a marker on a circular on-screen indicator: relativeAngle turns a horizontal offset and
 * camera yaw into an angle in the range -π to π, and screenX/screenY put that angle on a circle
 * around a centre point.
 */
package ru.brivenix.logic;

public final class MarkerMath {
    private MarkerMath() {
    }

    public static double relativeAngle(double offsetX, double offsetZ, float cameraYawDegrees) {
        double markerAngle = Math.atan2(offsetZ, offsetX);
        double playerAngle = Math.toRadians(cameraYawDegrees) + Math.PI / 2.0;
        return normalizeAngle(markerAngle - playerAngle);
    }

    public static float screenX(int center, int radius, double angle) {
        return center + (float) Math.sin(angle) * radius;
    }

    public static float screenY(int center, int radius, double angle) {
        // Screen Y grows downward, so angle 0 lands at (center, center - radius), the top, and π/2
        // lands at (center + radius, center).
        return center - (float) Math.cos(angle) * radius;
    }

    public static double distance(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Wraps by whole turns into [-π, π], so 3π/2 becomes -π/2.
     */
    private static double normalizeAngle(double angle) {
        while (angle > Math.PI) {
            angle -= Math.PI * 2.0;
        }
        while (angle < -Math.PI) {
            angle += Math.PI * 2.0;
        }
        return angle;
    }
}

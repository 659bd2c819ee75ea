/*
 * Holds one marker's settings as mutable fields with defaults, and each setter trims or clamps
 * what it is given. normalize() pushes the stored values back through those same setters, so
 * whatever the fields hold afterwards lies in the ranges the setters enforce.
 */
package ru.brivenix.config;

/**
 * A world marker; color is 0xRRGGBB, radius is how far its arrow sits from the screen centre.
 */
public final class MarkerConfig {
    private String name = "Метка";
    private int x;
    private int y = 64;
    private int z;
    private boolean enabled = true;
    private int color = 0xFF5555;
    private boolean rainbow;
    private int rainbowSpeed = 5;
    private int radius = 60;

    void normalize() {
        setName(name);
        setColor(color);
        setRainbowSpeed(rainbowSpeed);
        setRadius(radius);
    }

    public String name() { return name; }
    /**
     * Keeps at most the first 24 characters, so a 30-character name loses its last 6, and null
     * becomes empty.
     */
    public void setName(String value) { name = value == null ? "" : value.substring(0, Math.min(24, value.length())); }
    public int x() { return x; }
    public void setX(int value) { x = value; }
    public int y() { return y; }
    public void setY(int value) { y = value; }
    public int z() { return z; }
    public void setZ(int value) { z = value; }
    public boolean enabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    public int color() { return color; }
    public void setColor(int value) { color = value & 0xFFFFFF; }
    public boolean rainbow() { return rainbow; }
    public void setRainbow(boolean value) { rainbow = value; }
    public int rainbowSpeed() { return rainbowSpeed; }
    /**
     * Clamped to 1..10, so 0 becomes 1 and 15 becomes 10.
     */
    public void setRainbowSpeed(int value) { rainbowSpeed = Math.max(1, Math.min(value, 10)); }
    public int radius() { return radius; }
    /**
     * Clamped to 20..140, so 10 becomes 20 and 200 becomes 140.
     */
    public void setRadius(int value) { radius = Math.max(20, Math.min(value, 140)); }
}

package ru.brivenix.config;

/**
 * RAINBOW is the mode AdvancedHudRenderer reaches after SOLID and TWO_COLOR.
 */
public enum HudColorMode {
    /**
     * Keep this order; the type comment's sequence from SOLID through TWO_COLOR to RAINBOW depends
     * on it.
     */
    SOLID, TWO_COLOR, RAINBOW
}

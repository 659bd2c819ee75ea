/*
 * Two sides with Russian display labels; next() takes the ordinal plus one modulo two, so RIGHT
 * (1) gives LEFT (0).
 */
package ru.brivenix.config;

public enum HudSide {
    LEFT("Слева"), RIGHT("Справа");

    private final String label;
    HudSide(String label) { this.label = label; }
    public String label() { return label; }
    /**
     * With two sides, next() flips between them.
     */
    public HudSide next() { HudSide[] values = values(); return values[(ordinal() + 1) % values.length]; }
}

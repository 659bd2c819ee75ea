/*
 * Damage tint modes with display labels; next() cycles in declaration order and wraps from BARS
 * back to FLASH.
 */
package ru.brivenix.config;

public enum DamageTintMode {
    FLASH("Вспышка"), VIGNETTE("Виньетка"), PULSE("Пульсация"), CROSS("Крест"), BARS("Полосы");
    private final String label;
    DamageTintMode(String label) { this.label = label; }
    public String label() { return label; }
    public DamageTintMode next() { DamageTintMode[] values = values(); return values[(ordinal() + 1) % values.length]; }
}

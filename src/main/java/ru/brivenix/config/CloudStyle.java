/*
 * Selectable cloud styles, each with a display label; next() advances in declaration order, so
 * FLAT wraps back to MIXED.
 */
package ru.brivenix.config;

public enum CloudStyle {
    MIXED("Смешанные"),
    PUFFY("Пушистые"),
    CUMULUS("Кучевые"),
    STRATUS("Слоистые"),
    CIRRUS("Перистые"),
    STORM("Грозовые"),
    ROLLS("Валы"),
    PIXEL("Пиксельные"),
    FLAT("Плоские");

    private final String label;
    CloudStyle(String label) { this.label = label; }
    public String label() { return label; }
    public CloudStyle next() { CloudStyle[] values = values(); return values[(ordinal() + 1) % values.length]; }
}

/*
 * Selectable celestial shapes with display labels; next() cycles in declaration order and wraps
 * from CROSS back to CIRCLE.
 */
package ru.brivenix.config;

public enum CelestialShape {
    CIRCLE("Круг"), SQUARE("Квадрат"), DIAMOND("Ромб"), HEXAGON("Шестиугольник"), STAR("Звезда"), RING("Кольцо"), CROSS("Крест");
    private final String label; CelestialShape(String label) { this.label = label; } public String label() { return label; }
    public CelestialShape next() { CelestialShape[] values = values(); return values[(ordinal() + 1) % values.length]; }
}

/*
 * Break progress display modes, each with a label; next() steps in declaration order and wraps
 * from COMBINED back to BAR.
 */
package ru.brivenix.config;

public enum BreakProgressMode {
    BAR("Полоса"), RING("Кольцо"), PERCENT("Проценты"), SHRINK_BOX("Сжимаемый блок"), GROW_BOX("Растущий блок"), COMBINED("Комбинированный");
    private final String label;
    BreakProgressMode(String label) { this.label = label; }
    public String label() { return label; }
    public BreakProgressMode next() { BreakProgressMode[] values = values(); return values[(ordinal() + 1) % values.length]; }
}

package ru.brivenix.config;

/**
 * UNIFORM is the "one uniform colour" default branch of the flow switches.
 */
public enum HitboxFlowMode {
    /**
     * next() follows declaration order, so a new constant joins the cycle at the place it is
     * declared.
     */
    TOP_TO_BOTTOM("Сверху вниз"), BOTTOM_TO_TOP("Снизу вверх"), FROM_CENTER("От центра"), TO_CENTER("К центру"),
    UNIFORM("Однотонно");

    private final String label;
    HitboxFlowMode(String label) { this.label = label; }
    public String label() { return label; }
    /**
     * Cycles in declaration order, wrapping from UNIFORM back to TOP_TO_BOTTOM.
     */
    public HitboxFlowMode next() { HitboxFlowMode[] values = values(); return values[(ordinal() + 1) % values.length]; }
}

package com.norneto.crybaby.ClickGui.settings;

/**
 * A number with a slider range and step. setValue stores the value as given: callers clamp
 * themselves (SwingAnimation allows speeds above the slider's maximum).
 */
public class NumberSetting extends Setting {
    public final double min;
    public final double max;
    public final double increment;
    private double value;

    /**
     * The float arguments are widened to double fields.
     */
    public NumberSetting(String name, float value, float min, float max, float increment) {
        super(name);
        // The value is neither checked against min and max nor rounded to increment.
        this.value = value;
        this.min = min;
        this.max = max;
        this.increment = increment;
    }

    public double getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}

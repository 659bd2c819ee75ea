/*
 * A module setting that holds a single on/off state, given at construction.
 */
package com.norneto.crybaby.ClickGui.settings;

public class BooleanSetting extends Setting {
    private boolean enabled;

    public BooleanSetting(String name, boolean enabled) {
        super(name);
        this.enabled = enabled;
    }
}

package com.norneto.crybaby.ClickGui.settings;

import java.util.Arrays;
import java.util.List;

/** One of a fixed list of modes; the default need not be the first. */
public class ModeSetting extends Setting {
    public final List<String> modes;
    private int index;

    public ModeSetting(String name, String defaultMode, String... modes) {
        super(name);
        this.modes = Arrays.asList(modes);
        // A default that is not among the modes makes indexOf return -1, so the index falls back
        // to 0, the first mode.
        this.index = Math.max(0, this.modes.indexOf(defaultMode));
    }

    public String getMode() {
        // With no modes at all, index 0 has no entry and this throws.
        return modes.get(index);
    }

    public String getValString() {
        return getMode();
    }

    public boolean isMode(String mode) {
        return getMode().equals(mode);
    }

    public int getIndex() {
        return index;
    }

    /** A name that is not one of the modes is ignored and the current mode kept. */
    public void setMode(String mode) {
        int found = modes.indexOf(mode);
        if (found >= 0) {
            index = found;
        }
    }
}

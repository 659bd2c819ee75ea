package com.norneto.crybaby.ClickGui.settings;

/** Common base of a module's settings: the name a settings list shows. */
public abstract class Setting {
    public final String name;

    /**
     * Protected: settings are created only through a subclass.
     */
    protected Setting(String name) {
        this.name = name;
    }
}

package com.norneto.crybaby.Modules;

import java.util.ArrayList;
import java.util.List;

import com.norneto.crybaby.ClickGui.settings.Setting;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;

/**
 * A switchable feature. While enabled it is registered on the Forge event bus, so its
 * {@code @SubscribeEvent} methods receive events only then.
 */
public class Module {
    /**
     * Taken once, when the module is constructed.
     */
    protected final Minecraft mc = Minecraft.func_71410_x();
    private final String name;
    private final Category category;
    private final int key;
    private final List<Setting> settings = new ArrayList<>();
    private boolean enabled;

    public Module(String name, Category category, int key) {
        this.name = name;
        this.category = category;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enabled;
    }

    /** Registers and calls onEnable, or unregisters and calls onDisable; the same state does nothing. */
    public void setEnable(boolean enable) {
        // Without this guard the bus could get a second registration, or an unregister for
        // something never registered.
        if (enable == enabled) {
            return;
        }
        // The flag changes before the hooks run, so onEnable and onDisable already see the new
        // state.
        enabled = enable;
        if (enable) {
            // Registered before onEnable runs, and unregistered before onDisable runs.
            MinecraftForge.EVENT_BUS.register(this);
            onEnable();
        } else {
            MinecraftForge.EVENT_BUS.unregister(this);
            onDisable();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public void addSetting(Setting setting) {
        settings.add(setting);
    }
}

/*
 * Forces the client world's day time to a fixed value chosen by the Time mode while enabled.
 * Enabling resets the remembered value and applies it, and each tick of the local player applies
 * it again through applyTime. applyTime writes only when the mode changed or the world clock has
 * moved off the target. Disabling writes the world's current time value back through the same
 * setter.
 */
package com.norneto.crybaby.Modules.player;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WorldTweaks extends Module {

    public void holyhelperSetTimeMode(String timeMode) {
                this.timeMode.setMode(timeMode);
    }

    private final ModeSetting timeMode = new ModeSetting("Time", "Day", "Day", "Night");
    /**
     * -1 means nothing applied yet and never equals any target, so the first applyTime after
     * enabling always writes.
     */
    private long lastAppliedTime = -1;

    public WorldTweaks() {
        super("WorldTweaks", Category.Player, 0);
        this.addSetting(timeMode);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        lastAppliedTime = -1;
        applyTime();
    }

    @Override
    public void onDisable() {
        super.onDisable();

        if (mc.field_71441_e != null) {
            mc.field_71441_e.func_72877_b(mc.field_71441_e.func_72820_D());
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.player != mc.field_71439_g) return;
        if (!this.isEnable()) return;

        applyTime();
    }

    private void applyTime() {
        if (mc.field_71441_e == null) return;

        long currentTime = mc.field_71441_e.func_72820_D();
        long targetTime = getTargetTime();


        // Writes when the mode has changed or the clock moved off the target, for example after
        // the world advanced a tick; otherwise it skips the write.
        if (lastAppliedTime != targetTime || currentTime != targetTime) {
            mc.field_71441_e.func_72877_b(targetTime);
            lastAppliedTime = targetTime;
        }
    }

    /**
     * Day maps to 1000 and Night to 13000; any other mode name falls back to 6000.
     */
    private long getTargetTime() {
        switch (timeMode.getMode()) {
            case "Day":
                return 1000;
            case "Night":
                return 13000;
            default:
                return 6000;
        }
    }
}

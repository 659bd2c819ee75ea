/*
 * Keeps a night-vision effect on the local player while the module is on. Enabling adds the
 * effect, each tick of the local player adds it again if it has gone, and disabling removes it;
 * the private enabled flag mirrors the module state so the tick handler can return early.
 */
package com.norneto.crybaby.Modules.player;

import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;

import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class Gamma extends Module {

    private boolean enabled = false;

    public Gamma() {
        super("Gamma", Category.Player, 0);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        enabled = true;
        applyNightVision();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        enabled = false;
        removeNightVision();
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {

        // Player ticks also fire for other players, so only the local player is handled.
        if (event.player != mc.field_71439_g) return;
        if (!enabled) return;

        // Restores the effect whenever it has ended or been cleared while the module is still on.
        if (mc.field_71439_g.func_70660_b(Effects.field_76439_r) == null) {
            applyNightVision();
        }
    }

    private void applyNightVision() {
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_195064_c(new EffectInstance(Effects.field_76439_r,
                    999999999, // длительность
                    0, // уровень 0 (1 уровень)
                    true, // фоновый эффект (ambient)
                    false,
                    false));
        }
    }

    private void removeNightVision() {
        // Removes the effect only when it is present.
        if (mc.field_71439_g != null && mc.field_71439_g.func_70644_a(Effects.field_76439_r)) {
            mc.field_71439_g.func_195063_d(Effects.field_76439_r);
        }
    }
}

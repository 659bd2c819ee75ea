// Stand-in for Minecraft 1.16.5's EffectInstance: an active effect with duration (ticks) and amplifier.
package net.minecraft.potion;

import net.minecraft.entity.LivingEntity;

public class EffectInstance {
    private final Effect effect;
    private final int amplifier;
    private int duration;

    public EffectInstance(Effect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public EffectInstance(Effect effect, int duration, int amplifier, boolean ambient, boolean showParticles,
            boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Effect func_188419_a() {
        return effect;
    }

    public int func_76459_b() {
        return duration;
    }

    public int func_76458_c() {
        return amplifier;
    }

    public String func_76453_d() {
        return effect.func_76393_a();
    }

    /** One tick: counts the duration down; false once it has run out. */
    public boolean func_76455_a(LivingEntity entity, Runnable onUpdate) {
        // The effect itself is never applied here, unlike Minecraft.
        if (duration > 0) duration--;
        return duration > 0;
    }
}

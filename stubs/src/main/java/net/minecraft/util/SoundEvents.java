// Stand-in for Minecraft 1.16.5's SoundEvents: the vanilla sounds the mod and its alerts play.
package net.minecraft.util;

public class SoundEvents {
    public static final SoundEvent field_187689_f = of("block.anvil.land");
    public static final SoundEvent field_187682_dG = of("block.note_block.pling");
    public static final SoundEvent field_187685_dH = of("block.note_block.snare");
    public static final SoundEvent field_187604_bf = of("entity.experience_orb.pickup");
    public static final SoundEvent field_187638_cR = of("entity.item.pickup");
    public static final SoundEvent field_187802_ec = of("entity.player.levelup");
    public static final SoundEvent field_187909_gi = of("ui.button.click");

    /**
     * Builds the events without registering them; the game puts its sound events in the sound
     * event registry.
     */
    private static SoundEvent of(String id) {
        return new SoundEvent(new ResourceLocation(id));
    }
}

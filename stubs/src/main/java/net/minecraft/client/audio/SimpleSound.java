// Stand-in for Minecraft 1.16.5's SimpleSound: a one-shot sound (event, category, volume, pitch).
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;

public class SimpleSound implements ISound {
    private final ResourceLocation location;
    private final SoundCategory category;
    private final float volume;
    private final float pitch;

    /**
     * The position argument is ignored here, while Minecraft's SimpleSound keeps its coordinates
     * for positional playback.
     */
    public SimpleSound(SoundEvent sound, SoundCategory category, float volume, float pitch, BlockPos pos) {
        this.location = sound.func_187503_a();
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSound func_194007_a(SoundEvent sound, float pitch, float volume) {
        return new SimpleSound(sound, SoundCategory.MASTER, volume, pitch, new BlockPos(0, 0, 0));
    }

    @Override
    public ResourceLocation func_147650_b() {
        return location;
    }

    @Override
    public SoundCategory func_184365_d() {
        return category;
    }

    @Override
    public float func_147653_e() {
        return volume;
    }

    @Override
    public float func_147655_f() {
        return pitch;
    }
}

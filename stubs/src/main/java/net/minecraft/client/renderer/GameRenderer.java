// Stand-in for Minecraft 1.16.5's GameRenderer: the camera of the current player and the active post-effect shader.
package net.minecraft.client.renderer;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.google.gson.JsonSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.shader.ShaderGroup;
import net.minecraft.util.ResourceLocation;

public class GameRenderer {
    private static final Logger LOGGER = LogManager.getLogger();
    private final ActiveRenderInfo activeRenderInfo = new ActiveRenderInfo();
    private ShaderGroup shaderGroup;

    /** The camera, brought up to date with the player's current position and look. */
    public ActiveRenderInfo func_215316_n() {
        Minecraft mc = Minecraft.func_71410_x();
        // Recomputed on every call, while the real renderer returns what its last world render
        // set.
        activeRenderInfo.update(mc.field_71441_e == null ? null : mc.field_71439_g, mc.func_184121_ak());
        return activeRenderInfo;
    }

    public ShaderGroup func_147706_e() {
        return shaderGroup;
    }

    /** Replaces the post shader; a missing or broken chain is logged and leaves no shader. */
    public void func_175069_a(ResourceLocation location) {
        func_181022_b();
        Minecraft mc = Minecraft.func_71410_x();
        try {
            shaderGroup = new ShaderGroup(mc.func_110434_K(), mc.func_195551_G(), mc.func_147110_a(), location);
        } catch (IOException | JsonSyntaxException exception) {
            LOGGER.warn("Failed to load shader: {}", location, exception);
        }
    }

    public void func_181022_b() {
        if (shaderGroup != null) {
            shaderGroup.close();
        }
        shaderGroup = null;
    }
}

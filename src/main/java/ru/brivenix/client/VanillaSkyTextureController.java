/*
 * Keeps the sun and moon sky textures in step with the config's custom sun and moon flags. While a
 * flag is on, a blank one-pixel texture is bound at that location; when it is off, a texture
 * loaded from the location itself is bound.
 */
package ru.brivenix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.util.ResourceLocation;

import ru.brivenix.config.FilterConfig;

final class VanillaSkyTextureController {
    private static final ResourceLocation SUN = new ResourceLocation("textures/environment/sun.png");
    private static final ResourceLocation MOON = new ResourceLocation("textures/environment/moon_phases.png");

    private boolean sunHidden;
    private boolean moonHidden;

    void sync(Minecraft client, FilterConfig config) {
        if (client == null || config == null) {
            return;
        }
        // Work happens only when a flag differs from the state last applied, so repeated calls do
        // nothing until the config changes.
        if (config.customSunEnabled() != sunHidden) {
            sunHidden = setHidden(client, SUN, config.customSunEnabled());
        }
        if (config.customMoonEnabled() != moonHidden) {
            moonHidden = setHidden(client, MOON, config.customMoonEnabled());
        }
    }

    private boolean setHidden(Minecraft client, ResourceLocation texture, boolean hidden) {
        try {
            if (hidden) {
                NativeImage image = new NativeImage(1, 1, true);
                image.func_195700_a(0, 0, 0x00000000);
                client.func_110434_K().func_229263_a_(texture, new DynamicTexture(image));
                return true;
            }
            client.func_110434_K().func_229263_a_(texture, new SimpleTexture(texture));
            return false;
        } catch (RuntimeException ignored) {
            // Because setHidden runs only on a change, !hidden is the previous state; keeping it
            // lets the next sync try again.
            return !hidden;
        }
    }
}

/*
 * Recolours the fog on every fog-colour event when a world and player exist. A target colour is
 * mixed from a fixed dark base toward the configured colour by a player coordinate divided by 256.
 * The vanilla fog colour is then pulled toward that target by the blend percentage, and the result
 * is written back as 0–1 channels.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.ColorUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class GradientFog extends Module {
    private final Minecraft mc = Minecraft.func_71410_x();
    private int configuredColor = 0x9CC7E8;
    private int configuredBlend = 75;

    public void holyhelperConfigure(int color, int blend) {
        // Alpha bits are dropped because only the RGB channels take part in the mixing.
        this.configuredColor = color & 0x00FFFFFF;
        // Clamped to 0–100 so that blend/100 stays a 0–1 weight.
        this.configuredBlend = Math.max(0, Math.min(100, blend));
    }

    public GradientFog() {
        super("GradientFog", Category.Visual, 0);
    }

    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors event) {
        // Without a world or player the vanilla fog colour is left untouched.
        if (mc.field_71441_e == null || mc.field_71439_g == null) {
            return;
        }

        // Example: 64 / 256 = 0.25. Values of 256 or more give 1, and negatives give 0.
        float progress = MathHelper.func_76131_a((float) mc.field_71439_g.func_226278_cu_() / 256f, 0f, 1f);
        int transformed = ColorUtil.interpolateColor(0x111827, configuredColor, progress);
        // The default blend of 75 weights the target colour at 0.75.
        int blended = ColorUtil.interpolateColor(rgb(event.getRed(), event.getGreen(), event.getBlue()), transformed, configuredBlend / 100f);

        float red = ((blended >> 16) & 255) / 255f;
        float green = ((blended >> 8) & 255) / 255f;
        float blue = (blended & 255) / 255f;

        event.setRed(red);
        event.setGreen(green);
        event.setBlue(blue);
    }

    /**
     * Packs 0–1 floats into 0xRRGGBB. Each channel is scaled by 255, truncated and clamped, so 1.0
     * gives 255 and 1.2 gives 306, clamped to 255.
     */
    private static int rgb(float red, float green, float blue) {
        return (MathHelper.func_76125_a((int) (red * 255), 0, 255) << 16)
                | (MathHelper.func_76125_a((int) (green * 255), 0, 255) << 8)
                | MathHelper.func_76125_a((int) (blue * 255), 0, 255);
    }
}

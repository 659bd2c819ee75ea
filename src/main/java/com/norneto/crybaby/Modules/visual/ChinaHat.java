/*
 * Draws glowing textured quads circling above the local player's head during the world render.
 * onRender chooses by mode, and renderGhosts places count quads on a circle that lag one another
 * in phase. It adds an optional second ring on the opposite side, colors each quad through
 * colorFor, and fades it by index. The quads use additive blending with depth writes off.
 * holyhelperConfigure clamps outside values into the configured fields that the render reads each
 * frame.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Quaternion;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.opengl.GL11;

public class ChinaHat extends Module {

    private final ModeSetting type = new ModeSetting("Tup", "Pruzraku", "Pruzraku");
    private final Minecraft mc = Minecraft.func_71410_x();
    /**
     * Time origin for every animation here; it is set only at construction, so phases grow from
     * when the module was created.
     */
    private long lastTime = System.currentTimeMillis();
    private final ResourceLocation GHOST_TEXTURE = new ResourceLocation("images/glow.png");
    /**
     * Defaults that holyhelperConfigure replaces; the color is stored as 0xRRGGBB, and the alpha
     * is kept separately.
     */
    private int configuredColor = 0xB45CFF;
    private boolean configuredRainbow = true;
    private int configuredRainbowSpeed = 5;
    private int configuredAlpha = 115;
    private int configuredRadius = 75;
    private int configuredHeight = 28;
    private int configuredSegments = 48;
    private boolean configuredOutline = true;

    /**
     * Clamps each value into its range: radius 200 becomes 140 and segments 5 becomes 12. The
     * color is masked to 24 bits, so transparency comes only from the alpha value.
     */
    public void holyhelperConfigure(int color, boolean rainbow, int rainbowSpeed, int alpha, int radius, int height, int segments, boolean outline) {
        this.configuredColor = color & 0xFFFFFF;
        this.configuredRainbow = rainbow;
        this.configuredRainbowSpeed = Math.max(1, rainbowSpeed);
        this.configuredAlpha = Math.max(0, Math.min(255, alpha));
        this.configuredRadius = Math.max(35, Math.min(140, radius));
        this.configuredHeight = Math.max(8, Math.min(80, height));
        this.configuredSegments = Math.max(12, Math.min(96, segments));
        this.configuredOutline = outline;
    }

    public ChinaHat() {
        super("ChinaHat", Category.Visual, 0);
        this.addSetting(type);
    }
    @SubscribeEvent
    public void onRender(RenderWorldLastEvent event) {
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        ClientPlayerEntity player = mc.field_71439_g;

            if (type.isMode("ChinaHat")) {
        renderChinaHat(event, player);
            } else if (type.isMode("Pruzraku")) {
        renderGhosts(event, player);
            }
    }
    private void renderChinaHat(RenderWorldLastEvent event, PlayerEntity player) {

    }
    private void renderGhosts(RenderWorldLastEvent event, PlayerEntity player) {
        MatrixStack matrixStack = event.getMatrixStack();
        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder bufferbuilder = tessellator.func_178180_c();
        matrixStack.func_227860_a_();

        // The camera position is subtracted so the translation is relative to the camera, where
        // this pass draws from.
        Vector3d cameraPos = mc.field_71460_t.func_215316_n().func_216785_c();
        // Interpolated by partial ticks so the ring follows the player smoothly between ticks.
        Vector3d ghostPos = player.func_242282_l(event.getPartialTicks());

        // Radius and quad size scale with radius / 75: the default 75 gives a radius of 0.48 and a
        // size of 0.35, while 140 gives about 0.896 and 0.653.
        float rotationRadius = 0.48F * configuredRadius / 75.0F;
        float animationPeriod = 30;
        float size = 0.35F * configuredRadius / 75.0F;
        double delayedTime = 30;
        // Default 48 segments gives 24 quads; alphaStep is 115 / 24 = 4, so the last quad has
        // alpha 115 - 23 * 4 = 23.
        int count = Math.max(6, configuredSegments / 2);
        int baseAlpha = configuredAlpha;
        int alphaStep = Math.max(1, baseAlpha / Math.max(1, count));

        // Eye height plus (height - 13) / 100; the default 28 adds 0.15.
        float yOffset = player.func_70047_e() + (configuredHeight - 13) / 100.0F;
        // In the states tested first, the ring drops 0.35 and widens by 25%; in the next tested
        // state it drops 0.25.
        if (player.func_203007_ba() || player.func_184613_cA() || player.func_213314_bj()) {
            yOffset -= 0.35F;
            rotationRadius *= 1.25F;
        } else if (player.func_213453_ef()) {
            yOffset -= 0.25F;
        }

        RenderSystem.pushMatrix();
        RenderSystem.disableLighting();
        // Depth writes are off so the overlapping translucent quads do not hide one another.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.shadeModel(GL11.GL_SMOOTH);
        RenderSystem.disableCull();
        RenderSystem.disableAlphaTest();
        // Color uses source alpha over ONE, which adds the glow onto what is behind; the
        // destination alpha is kept.
        RenderSystem.blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);

        matrixStack.func_227861_a_(ghostPos.field_72450_a - cameraPos.field_72450_a, ghostPos.field_72448_b - cameraPos.field_72448_b + yOffset, ghostPos.field_72449_c - cameraPos.field_72449_c);

        // vertical bobbing: triangle wave over a 2.8 s period
        double cycle = ((System.currentTimeMillis() - this.lastTime) / 1400.0F) % 2.0F;
        // The offset runs from -0.03 at cycle 0 up to +0.03 at cycle 1 and back down at cycle 2;
        // at cycle 0.5 it is 0.
        double upDownOffset = cycle < 1.0 ? cycle * 0.06F - 0.03F : (2.0 - cycle) * 0.06F - 0.03F;

        this.mc.func_110434_K().func_110577_a(GHOST_TEXTURE);

        for(int i = 0; i < count; i++) {
            // The camera's rotation is applied to each quad, so every quad turns with the view.
            Quaternion rotation = this.mc.field_71460_t.func_215316_n().func_227995_f_().func_227068_g_();

            // Each quad is begun and drawn as its own batch.
            bufferbuilder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);
            // Quad i is delayed by i * 30 ms, which with these constants is 0.15 radians behind
            // the quad before it. The circle turns at 0.005 radians per ms, so 24 quads span 3.45
            // radians.
            double phase = 0.15F * (System.currentTimeMillis() - this.lastTime - (i * delayedTime)) / animationPeriod;
            double dx = Math.sin(phase) * rotationRadius;
            double dz = Math.cos(phase) * rotationRadius;
            // Later quads fade by alphaStep each, clamped at 0.
            int alpha = Math.max(baseAlpha - (i * alphaStep), 0);
            int segmentColor = colorFor(i);

            matrixStack.func_227860_a_();
            matrixStack.func_227861_a_(dx, upDownOffset, -dz);
            matrixStack.func_227863_a_(rotation);

            // Packs the color and alpha as ARGB, then splits it into 0–1 floats for the vertex
            // color.
            int color = applyAlpha(segmentColor, alpha);
            float red = ((color >> 16) & 255) / 255.0F;
            float green = ((color >> 8) & 255) / 255.0F;
            float blue = (color & 255) / 255.0F;
            float alphaFloat = ((color >> 24) & 255) / 255.0F;

            // Corners of a square of side size centered on the translated point, each with its
            // texture coordinate.
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -size / 2.0F, size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(0.0F, 0.0F).func_181675_d();
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), size / 2.0F, size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(0.0F, 1.0F).func_181675_d();
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), size / 2.0F, -size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(1.0F, 1.0F).func_181675_d();
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -size / 2.0F, -size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(1.0F, 0.0F).func_181675_d();

            tessellator.func_78381_a();
            // Each quad is pushed and popped on its own, so its translation and rotation do not
            // carry over to the next quad.
            matrixStack.func_227865_b_();
        }

        // The second ring negates every offset, putting its quads on the opposite side of the
        // circle with the opposite bob. Its color index is shifted by count, so the hue continues
        // past the first ring.
        for(int i = 0; configuredOutline && i < count; i++) {
            Quaternion rotation = this.mc.field_71460_t.func_215316_n().func_227995_f_().func_227068_g_();

            bufferbuilder.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_227851_o_);
            double phase = 0.15F * (System.currentTimeMillis() - this.lastTime - ((i) * delayedTime)) / animationPeriod;
            double dx = Math.sin(phase) * rotationRadius;
            double dz = Math.cos(phase) * rotationRadius;
            int alpha = Math.max(baseAlpha - (i * alphaStep), 0);
            int segmentColor = colorFor(i + count);

            matrixStack.func_227860_a_();
            matrixStack.func_227861_a_(-dx, -upDownOffset, dz);
            matrixStack.func_227863_a_(rotation);

            int color = applyAlpha(segmentColor, alpha);
            float red = ((color >> 16) & 255) / 255.0F;
            float green = ((color >> 8) & 255) / 255.0F;
            float blue = (color & 255) / 255.0F;
            float alphaFloat = ((color >> 24) & 255) / 255.0F;

            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -size / 2.0F, size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(0.0F, 0.0F).func_181675_d();
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), size / 2.0F, size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(0.0F, 1.0F).func_181675_d();
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), size / 2.0F, -size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(1.0F, 1.0F).func_181675_d();
            bufferbuilder.func_227888_a_(matrixStack.func_227866_c_().func_227870_a_(), -size / 2.0F, -size / 2.0F, 0.0F).func_227885_a_(red, green, blue, alphaFloat).func_225583_a_(1.0F, 0.0F).func_181675_d();

            tessellator.func_78381_a();
            matrixStack.func_227865_b_();
        }

        // Sets the blend, cull, alpha test and depth-write state back before popping the
        // RenderSystem matrix pushed before drawing.
        RenderSystem.enableTexture();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.enableAlphaTest();
        RenderSystem.depthMask(true);
        RenderSystem.popMatrix();

        // Pops the matrix-stack push made at the start of renderGhosts.
        matrixStack.func_227865_b_();
    }
    /**
     * With rainbow on, the hue cycle length is max(160, 2200 - speed * 180) ms: the default speed
     * 5 gives 1300 ms, and speed 12 or more gives 160. Each index shifts the hue by 0.035, and the
     * result is RGB with no alpha.
     */
    private int colorFor(int index) {
        if (!configuredRainbow) return configuredColor;
        int cycle = Math.max(160, 2200 - configuredRainbowSpeed * 180);
        float hue = (((System.currentTimeMillis() % cycle) / (float) cycle + index * 0.035F) % 1.0F);
        return Color.HSBtoRGB(hue, 0.82F, 1.0F) & 0xFFFFFF;
    }

    /**
     * Expects alpha in 0–255; the callers clamp it at 0 and derive it from the configured alpha,
     * which is clamped to 255 at most.
     */
    private int applyAlpha(int rgb, int alpha) {
        return (alpha << 24) | (rgb & 0xFFFFFF);
    }

}

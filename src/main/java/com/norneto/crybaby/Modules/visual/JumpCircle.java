/*
 * Draws fading, expanding circles on the ground where the local player leaves it. onTick detects
 * the ground-to-air transition and records a CircleEffect at the player's feet with a running
 * stopwatch, then drops effects older than configuredDuration. onRender turns each live effect's
 * elapsed time into progress from 0 to 1. It draws configuredRings time-staggered rings, each
 * stacked in a few layers, as flat textured quads in one batch. The configured values are read
 * every frame, so changes apply to circles already showing.
 */
package com.norneto.crybaby.Modules.visual;

import com.norneto.crybaby.ClickGui.settings.ModeSetting;
import com.norneto.crybaby.Modules.Category;
import com.norneto.crybaby.Modules.Module;
import com.norneto.crybaby.utils.MathUtils;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.lwjgl.opengl.GL11;

import org.apache.commons.lang3.time.StopWatch;

public class JumpCircle extends Module {
    private final List<CircleEffect> jumpCircles = new ArrayList<>();
    /**
     * Holds the previous tick's ground state. Only a true-to-false change spawns a circle.
     */
    private boolean wasOnGround = true;
    private final Minecraft mc = Minecraft.func_71410_x();
    public final ModeSetting circleTextureSetting = new ModeSetting("Circle", "Circle1", "Circle1", "Circle2");
    private int configuredColor = 0xB45CFF;
    private boolean configuredRainbow = false;
    private int configuredRainbowSpeed = 5;
    private float configuredMaxSize = 1.6F;
    private long configuredDuration = 700L;
    private int configuredRings = 3;
    private int configuredThickness = 3;

    /**
     * Keyed by the Circle setting's mode names. renderJumpCircles falls back to Circle1 for any
     * other value.
     */
    private static final Map<String, ResourceLocation> CIRCLE_TEXTURE_MAP = new HashMap<>();
    static {
        CIRCLE_TEXTURE_MAP.put("Circle1", new ResourceLocation("images/circle1.png"));
        CIRCLE_TEXTURE_MAP.put("Circle2", new ResourceLocation("images/circle2.png"));
    }

    public JumpCircle() {
        super("JumpCircle", Category.Visual, 0);
        this.addSetting(circleTextureSetting);
    }

    /**
     * Radius 160 gives a maximum half-width of 1.6 blocks, and values under 40 floor at 0.4.
     * Duration is multiplied by 50 ms with a floor of 100. Rings are clamped to 1–6 and thickness
     * to 1–8.
     */
    public void holyhelperConfigure(int color, boolean rainbow, int rainbowSpeed, int radius, int duration, int rings, int thickness) {
        this.configuredColor = color & 0xFFFFFF;
        this.configuredRainbow = rainbow;
        this.configuredRainbowSpeed = Math.max(1, rainbowSpeed);
        this.configuredMaxSize = Math.max(0.4F, radius / 100.0F);
        this.configuredDuration = Math.max(100, duration * 50L);
        this.configuredRings = Math.max(1, Math.min(6, rings));
        this.configuredThickness = Math.max(1, Math.min(8, thickness));
    }

    @SubscribeEvent
    public void onRender(RenderWorldLastEvent event) {
        if (mc.field_71441_e == null) return;
        renderJumpCircles(event.getMatrixStack(), mc.field_71460_t.func_215316_n().func_216785_c(), event.getPartialTicks());
    }

    @OnlyIn(Dist.CLIENT)
    private void renderJumpCircles(MatrixStack matrixStack, Vector3d cameraPos, float partialTicks) {
        ResourceLocation circleTexture = CIRCLE_TEXTURE_MAP.getOrDefault(circleTextureSetting.getValString(), CIRCLE_TEXTURE_MAP.get("Circle1"));

        // Applies the event's pose on the fixed-function stack, then offsets by the negative
        // camera position so vertices can use world coordinates directly.
        RenderSystem.pushMatrix();
        RenderSystem.multMatrix(matrixStack.func_227866_c_().func_227870_a_());
        RenderSystem.translated(-cameraPos.func_82615_a(), -cameraPos.func_82617_b(), -cameraPos.func_82616_c());

        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.enableTexture();
        RenderSystem.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        RenderSystem.depthMask(false);
        mc.func_110434_K().func_110577_a(circleTexture);

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder buffer = tessellator.func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);

        for (CircleEffect circleEffect : jumpCircles) {
            // Progress from 0 to 1 across the effect's lifetime. Effects past 1 but not yet
            // removed by onTick are skipped here.
            float time = (float) circleEffect.timer.getTime() / configuredDuration;
            if (time > 1.0f) continue;
            // Thickness 1–3 gives one layer, 4–6 gives two, and 7–8 gives three.
            int layers = Math.max(1, (configuredThickness + 2) / 3);
            for (int ringIndex = 0; ringIndex < configuredRings; ringIndex++) {
                // Each later ring starts 0.055 of the lifetime after the one before it.
                float ringTime = time - ringIndex * 0.055F;
                if (ringTime < 0.0f || ringTime > 1.0f) continue;
                for (int layer = 0; layer < layers; layer++) {
                    // Half-width grows from 0.1 to the maximum, plus 0.08 per ring and 0.012 per
                    // layer. For ring 0 at half progress with max 1.6: 0.1 + 1.5 × 0.5 = 0.85, so
                    // the ring is 1.7 blocks across.
                    float size = 0.1F + (configuredMaxSize - 0.1F) * ringTime + ringIndex * 0.08F + layer * 0.012F;
                    // Starts at 0.7 and fades to 0. Each extra layer is dimmer, with layer 1
                    // divided by 1.3.
                    float alpha = 0.7F * (1.0f - ringTime) / (1.0F + layer * 0.3F);
                    // In rainbow mode each offset unit shifts hue by 0.025, so ring 1 (offset 17)
                    // runs 0.425 of a turn ahead of ring 0.
                    int color = colorFor(ringIndex * 17 + layer);
                    float r = ((color >> 16) & 0xFF) / 255.0F;
                    float g = ((color >> 8) & 0xFF) / 255.0F;
                    float b = (color & 0xFF) / 255.0F;
                    Vector3d pos = circleEffect.position;

                    double minX = pos.field_72450_a - size;
                    double maxX = pos.field_72450_a + size;
                    double minZ = pos.field_72449_c - size;
                    double maxZ = pos.field_72449_c + size;
                    // Each layer is raised a tiny amount so stacked quads don't z-fight.
                    double verticalOffset = pos.field_72448_b + layer * 0.0005;

                    buffer.func_225582_a_(minX, verticalOffset, minZ).func_225583_a_(0.0F, 0.0F).func_227885_a_(r, g, b, alpha).func_181675_d();
                    buffer.func_225582_a_(minX, verticalOffset, maxZ).func_225583_a_(0.0F, 1.0F).func_227885_a_(r, g, b, alpha).func_181675_d();
                    buffer.func_225582_a_(maxX, verticalOffset, maxZ).func_225583_a_(1.0F, 1.0F).func_227885_a_(r, g, b, alpha).func_181675_d();
                    buffer.func_225582_a_(maxX, verticalOffset, minZ).func_225583_a_(1.0F, 0.0F).func_227885_a_(r, g, b, alpha).func_181675_d();
                }
            }
        }
        tessellator.func_78381_a();

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.popMatrix();
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent e) {
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        boolean isOnGround = mc.field_71439_g.func_233570_aj_();
        // The new circle sits 0.3125 below the player's current Y. X and Z are passed through
        // MathUtils.interpolate with the partial tick.
        if (wasOnGround && !isOnGround) jumpCircles.add(new CircleEffect(new Vector3d(MathUtils.interpolate(mc.field_71439_g.field_70169_q, mc.field_71439_g.func_226277_ct_(), mc.func_184121_ak()), mc.field_71439_g.func_226278_cu_() - 0.3125, MathUtils.interpolate(mc.field_71439_g.field_70166_s, mc.field_71439_g.func_226281_cx_(), mc.func_184121_ak()))));
        wasOnGround = isOnGround;
        // Expiry uses the same duration as rendering, so a circle leaves the list at the tick
        // after its progress passes 1.
        jumpCircles.removeIf(circle -> circle.timer.getTime() > configuredDuration);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        jumpCircles.clear();
        // Resets edge detection so the next enable begins as if on the ground.
        wasOnGround = true;
    }

    private int colorFor(int offset) {
        if (!configuredRainbow) return configuredColor;
        // The cycle is milliseconds per hue turn. Setting 5 gives 2200 − 900 = 1300 ms, and high
        // settings are floored at 160 ms.
        int cycle = Math.max(160, 2200 - configuredRainbowSpeed * 180);
        // The base hue is the position within the current cycle. For example, 650 ms into a 1300
        // ms cycle gives 0.5, plus the ring/layer offset, wrapped into [0, 1).
        float hue = ((System.currentTimeMillis() % cycle) / (float) cycle + offset * 0.025F) % 1.0F;
        return Color.HSBtoRGB(hue, 0.82F, 1.0F) & 0xFFFFFF;
    }

    /**
     * An effect's age is read from its stopwatch, which starts when the effect is created.
     */
    private static class CircleEffect {
        private final Vector3d position;
        private final StopWatch timer;

        public CircleEffect(Vector3d position) {
            this.position = position;
            this.timer = StopWatch.createStarted();
        }
    }
}

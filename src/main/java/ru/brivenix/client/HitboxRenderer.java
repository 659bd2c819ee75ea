/*
 * Draws player hitboxes as outlines, gradient fills and flat fills with immediate-mode buffers,
 * taking colors and widths from the filter settings. Every color and width query first decides
 * whether friend settings apply: only for a friend while friend hitboxes are enabled, otherwise
 * the general hitbox settings are used. colorAt gives either a fixed color or a time-based rainbow
 * whose hue shifts with height, and renderFill samples it per band so the gradient runs up the
 * box. Each draw method sets the render state it needs, submits through the shared tessellator and
 * resets what it changed.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Matrix4f;

import org.lwjgl.opengl.GL11;

import ru.brivenix.config.FilterConfig;
import ru.brivenix.config.HitboxFlowMode;

public final class HitboxRenderer {
    /**
     * Number of horizontal bands renderFill splits the side walls into; more bands give a smoother
     * gradient.
     */
    private static final int SEGMENTS = 18;

    private HitboxRenderer() {
    }

    /**
     * True only for friends, and then when either the general or the friend hitbox option is on;
     * non-friends never get true here.
     */
    public static boolean shouldReplaceVanilla(FilterConfig config, boolean friend) {
        return friend && (config.customHitboxEnabled() || config.friendHitboxEnabled());
    }

    /**
     * Parsed as (friend && friendHitboxEnabled) || customHitboxEnabled: the general option turns
     * it on for everyone, the friend option only for friends. A non-friend with only the friend
     * option on gets false.
     */
    public static boolean enabled(FilterConfig config, boolean friend) {
        return friend && config.friendHitboxEnabled() || config.customHitboxEnabled();
    }

    public static AxisAlignedBB interpolatedBox(PlayerEntity player, float partialTicks) {
        return interpolatedBox(
                player.func_174813_aQ(),
                player.field_70142_S,
                player.field_70137_T,
                player.field_70136_U,
                player.func_226277_ct_(),
                player.func_226278_cu_(),
                player.func_226281_cx_(),
                partialTicks
        );
    }

    /**
     * Shifts the current box by lerp(previous, current, t) minus current, with t clamped to 0..1.
     * With previousX 10, currentX 11 and t 0.25 the lerp is 10.25, so dx is -0.75; at t 1 the box
     * is unchanged.
     */
    public static AxisAlignedBB interpolatedBox(AxisAlignedBB currentBox, double previousX, double previousY,
                                                double previousZ, double currentX, double currentY, double currentZ,
                                                float partialTicks) {
        float clamped = MathHelper.func_76131_a(partialTicks, 0.0F, 1.0F);
        double dx = MathHelper.func_219803_d(clamped, previousX, currentX) - currentX;
        double dy = MathHelper.func_219803_d(clamped, previousY, currentY) - currentY;
        double dz = MathHelper.func_219803_d(clamped, previousZ, currentZ) - currentZ;
        return currentBox.func_72317_d(dx, dy, dz);
    }

    /**
     * One outline color, sampled from the middle of the gradient at height fraction 0.5.
     */
    public static int outlineColor(FilterConfig config, boolean friend) {
        return colorAt(config, friend, 0.5F);
    }

    /**
     * Friend width only while friend settings are active; otherwise the general width, even for
     * friends.
     */
    public static float lineWidth(FilterConfig config, boolean friend) {
        return friend && config.friendHitboxEnabled()
                ? config.friendHitboxLineWidth()
                : config.hitboxLineWidth();
    }

    /**
     * Draws the twelve box edges as separate segments at full alpha.
     */
    public static void renderOutline(MatrixStack matrix, AxisAlignedBB bb, int rgb, float lineWidth) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableTexture();
        // Widths below 1 are raised to 1; the width goes back to 1 after drawing.
        RenderSystem.lineWidth(Math.max(1.0F, lineWidth));

        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // Line pairs: every two vertices make one separate segment.
        buffer.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        Matrix4f m = matrix.func_227866_c_().func_227870_a_();

        // Four bottom edges at minimum y, walking around the corners.
        line(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, rgb);
        line(buffer, m, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, rgb);
        line(buffer, m, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, rgb);
        line(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, rgb);

        // The same loop at maximum y for the top.
        line(buffer, m, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, rgb);
        line(buffer, m, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, rgb);
        line(buffer, m, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, rgb);
        line(buffer, m, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, rgb);

        // Four vertical edges joining matching bottom and top corners.
        line(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, rgb);
        line(buffer, m, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, rgb);
        line(buffer, m, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, rgb);
        line(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, rgb);

        // State is reset only after this draw call, because the buffered vertices are drawn with
        // the state set above.
        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.lineWidth(1.0F);
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    public static void renderFill(MatrixStack matrix, AxisAlignedBB bb, FilterConfig config, boolean friend) {
        renderFill(matrix, bb, config, friend, -1);
    }

    /**
     * An rgbOverride of 0 or more paints every vertex that color; any negative value, such as the
     * shorter overload's -1, uses the configured color or rainbow per band.
     */
    public static void renderFill(MatrixStack matrix, AxisAlignedBB bb, FilterConfig config, boolean friend, int rgbOverride) {
        boolean fillEnabled = friend && config.friendHitboxEnabled()
                ? config.friendHitboxFillEnabled()
                : config.hitboxFillEnabled();
        int alpha = friend && config.friendHitboxEnabled() ? config.friendHitboxFillAlpha() : config.hitboxFillAlpha();
        // Nothing is drawn when the chosen fill is off or its alpha is zero or negative.
        if (!fillEnabled || alpha <= 0) {
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableTexture();
        // Culling is off so faces show from inside and outside; depth writes are off so the
        // translucent fill does not hide what is drawn behind it afterwards.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        // Quads: four vertices per face.
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        Matrix4f m = matrix.func_227866_c_().func_227870_a_();

        // Each band spans height fraction t1..t2, so band 0 of 18 covers 0 to about 0.056. Lower
        // vertices take the color at t1 and upper ones the color at t2, so neighbouring bands
        // match at their shared edge.
        for (int i = 0; i < SEGMENTS; i++) {
            float t1 = i / (float) SEGMENTS;
            float t2 = (i + 1) / (float) SEGMENTS;
            double y1 = bb.field_72338_b + bb.func_216360_c() * t1;
            double y2 = bb.field_72338_b + bb.func_216360_c() * t2;
            int c1 = rgbOverride >= 0 ? rgbOverride : colorAt(config, friend, t1);
            int c2 = rgbOverride >= 0 ? rgbOverride : colorAt(config, friend, t2);

            // Four walls per band: minimum-z face, maximum-z face, minimum-x face and maximum-x
            // face.
            quad(buffer, m, bb.field_72340_a, y1, bb.field_72339_c, c1, alpha, bb.field_72336_d, y1, bb.field_72339_c, c1, alpha, bb.field_72336_d, y2, bb.field_72339_c, c2, alpha, bb.field_72340_a, y2, bb.field_72339_c, c2, alpha);
            quad(buffer, m, bb.field_72336_d, y1, bb.field_72334_f, c1, alpha, bb.field_72340_a, y1, bb.field_72334_f, c1, alpha, bb.field_72340_a, y2, bb.field_72334_f, c2, alpha, bb.field_72336_d, y2, bb.field_72334_f, c2, alpha);
            quad(buffer, m, bb.field_72340_a, y1, bb.field_72334_f, c1, alpha, bb.field_72340_a, y1, bb.field_72339_c, c1, alpha, bb.field_72340_a, y2, bb.field_72339_c, c2, alpha, bb.field_72340_a, y2, bb.field_72334_f, c2, alpha);
            quad(buffer, m, bb.field_72336_d, y1, bb.field_72339_c, c1, alpha, bb.field_72336_d, y1, bb.field_72334_f, c1, alpha, bb.field_72336_d, y2, bb.field_72334_f, c2, alpha, bb.field_72336_d, y2, bb.field_72339_c, c2, alpha);
        }

        // Bottom and top caps take the gradient's end colors, at fraction 0 and 1.
        int bottom = rgbOverride >= 0 ? rgbOverride : colorAt(config, friend, 0.0F);
        int top = rgbOverride >= 0 ? rgbOverride : colorAt(config, friend, 1.0F);
        quad(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, bottom, alpha, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, bottom, alpha, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, bottom, alpha, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, bottom, alpha);
        quad(buffer, m, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, top, alpha, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, top, alpha, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, top, alpha, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, top, alpha);

        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    public static void renderSolidFill(MatrixStack matrix, AxisAlignedBB bb, int rgb, int alpha) {
        if (alpha <= 0) {
            return;
        }
        // Alpha above 255 is capped at 255; values at or below zero have already returned.
        int clampedAlpha = Math.max(0, Math.min(255, alpha));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Unlike renderFill, this turns depth testing on itself, so nearer geometry hides the box.
        RenderSystem.enableDepthTest();
        RenderSystem.disableTexture();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        Matrix4f m = matrix.func_227866_c_().func_227870_a_();

        // Six faces in one flat color: the two z faces, the two x faces, then bottom and top.
        quad(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, rgb, clampedAlpha, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, rgb, clampedAlpha, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, rgb, clampedAlpha, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, rgb, clampedAlpha);
        quad(buffer, m, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, rgb, clampedAlpha, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, rgb, clampedAlpha, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, rgb, clampedAlpha, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, rgb, clampedAlpha);
        quad(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, rgb, clampedAlpha, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, rgb, clampedAlpha, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, rgb, clampedAlpha, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, rgb, clampedAlpha);
        quad(buffer, m, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, rgb, clampedAlpha, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, rgb, clampedAlpha, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, rgb, clampedAlpha, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, rgb, clampedAlpha);
        quad(buffer, m, bb.field_72340_a, bb.field_72338_b, bb.field_72334_f, rgb, clampedAlpha, bb.field_72336_d, bb.field_72338_b, bb.field_72334_f, rgb, clampedAlpha, bb.field_72336_d, bb.field_72338_b, bb.field_72339_c, rgb, clampedAlpha, bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, rgb, clampedAlpha);
        quad(buffer, m, bb.field_72340_a, bb.field_72337_e, bb.field_72339_c, rgb, clampedAlpha, bb.field_72336_d, bb.field_72337_e, bb.field_72339_c, rgb, clampedAlpha, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f, rgb, clampedAlpha, bb.field_72340_a, bb.field_72337_e, bb.field_72334_f, rgb, clampedAlpha);

        Tessellator.func_178181_a().func_78381_a();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.enableTexture();
        RenderSystem.disableBlend();
    }

    /**
     * Without rainbow the stored color is returned as is. With rainbow, the cycle is 6200 ms minus
     * 500 ms per speed step, with speed clamped to 1..10 and the result kept at least 700 ms:
     * speed 1 gives 5700 ms and speed 10 gives 1200 ms.
     */
    static int colorAt(FilterConfig config, boolean friend, float verticalFraction) {
        boolean friendSettings = friend && config.friendHitboxEnabled();
        int color = friendSettings ? config.friendHitboxColor() : config.hitboxColor();
        boolean rainbow = friendSettings ? config.friendHitboxRainbow() : config.hitboxRainbow();
        if (!rainbow) {
            return color;
        }

        int speed = friendSettings ? config.friendHitboxRainbowSpeed() : config.hitboxRainbowSpeed();
        HitboxFlowMode mode = friendSettings ? config.friendHitboxFlowMode() : config.hitboxFlowMode();
        long cycleMillis = Math.max(700L, 6200L - Math.max(1, Math.min(speed, 10)) * 500L);
        float phase = (System.currentTimeMillis() % cycleMillis) / (float) cycleMillis;
        float flow = flowFraction(mode, verticalFraction);
        // Higher flow values lag the hue by up to 0.38 of the wheel; the floor step wraps it into
        // 0..1, so phase 0.2 with flow 1 gives -0.18, then 0.82.
        float hue = phase - flow * 0.38F;
        hue -= (float) Math.floor(hue);
        // Saturation 0.92 and full brightness; the mask drops the alpha byte HSBtoRGB sets,
        // leaving 24-bit RGB for vertex to unpack.
        return Color.HSBtoRGB(hue, 0.92F, 1.0F) & 0xFFFFFF;
    }

    /**
     * Maps height fraction to a hue lag of 0..1. It rises or falls with height, or for FROM_CENTER
     * is 0 at the center and 1 at the edges, with TO_CENTER the reverse. Any other mode returns 0,
     * so the whole box shares one hue.
     */
    private static float flowFraction(HitboxFlowMode mode, float verticalFraction) {
        switch (mode) {
            case BOTTOM_TO_TOP:
                return verticalFraction;
            case TOP_TO_BOTTOM:
                return 1.0F - verticalFraction;
            case FROM_CENTER:
                return Math.abs(verticalFraction - 0.5F) * 2.0F;
            case TO_CENTER:
                return 1.0F - Math.abs(verticalFraction - 0.5F) * 2.0F;
            default:
                return 0.0F;
        }
    }

    /**
     * Emits four vertices in the given order; callers list them so each face runs around its edge.
     */
    private static void quad(BufferBuilder buffer, Matrix4f matrix,
                             double x1, double y1, double z1, int c1, int a1,
                             double x2, double y2, double z2, int c2, int a2,
                             double x3, double y3, double z3, int c3, int a3,
                             double x4, double y4, double z4, int c4, int a4) {
        vertex(buffer, matrix, x1, y1, z1, c1, a1);
        vertex(buffer, matrix, x2, y2, z2, c2, a2);
        vertex(buffer, matrix, x3, y3, z3, c3, a3);
        vertex(buffer, matrix, x4, y4, z4, c4, a4);
    }

    /**
     * Two vertices at full alpha form one segment in GL_LINES mode.
     */
    private static void line(BufferBuilder buffer, Matrix4f matrix, double x1, double y1, double z1, double x2, double y2, double z2, int rgb) {
        vertex(buffer, matrix, x1, y1, z1, rgb, 255);
        vertex(buffer, matrix, x2, y2, z2, rgb, 255);
    }

    /**
     * Splits 0xRRGGBB into bytes, transforms the position by the pose matrix and ends the vertex.
     */
    private static void vertex(BufferBuilder buffer, Matrix4f matrix, double x, double y, double z, int rgb, int alpha) {
        int r = rgb >> 16 & 255;
        int g = rgb >> 8 & 255;
        int b = rgb & 255;
        buffer.func_227888_a_(matrix, (float) x, (float) y, (float) z).func_225586_a_(r, g, b, alpha).func_181675_d();
    }
}

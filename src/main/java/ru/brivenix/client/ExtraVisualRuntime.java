/*
 * Draws optional full-screen effects over the in-game overlay after it renders: film grain,
 * scanlines, a vignette and letterbox bars. onOverlay reads the config every frame and draws the
 * layers in a fixed order (grain, scanlines, vignette, letterbox), so later layers cover earlier
 * ones. Nothing is drawn while any screen other than HolyHelperScreen is open, or while
 * field_74319_N is set. The grain and scanlines move by deriving their positions from wall-clock
 * time, so the class keeps no state between frames.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import ru.brivenix.client.screen.HolyHelperScreen;
import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

public final class ExtraVisualRuntime {

    public static final ExtraVisualRuntime INSTANCE = new ExtraVisualRuntime();

    private ExtraVisualRuntime() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onOverlay(RenderGameOverlayEvent.Post event) {
        // Only the ALL post event is handled, so the effects draw once per frame rather than once
        // per overlay element.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r != null && !(mc.field_71462_r instanceof HolyHelperScreen)) return;
        if (mc.field_71474_y.field_74319_N) return;

        // Returns early when all four effects are off, before window sizes are read.
        FilterConfig cfg = ConfigStore.get();
        if (!cfg.screenVignetteEnabled()
                && !cfg.screenScanlinesEnabled()
                && !cfg.screenGrainEnabled()
                && !cfg.screenLetterboxEnabled()) return;

        MatrixStack matrix = event.getMatrixStack();
        int width = event.getWindow().func_198107_o();
        int height = event.getWindow().func_198087_p();

        if (cfg.screenGrainEnabled() && cfg.screenGrainAlpha() > 0) {
            drawGrain(matrix, width, height, cfg.screenGrainAlpha());
        }
        if (cfg.screenScanlinesEnabled() && cfg.screenScanlinesAlpha() > 0) {
            drawScanlines(matrix, width, height, cfg.screenScanlinesAlpha());
        }
        if (cfg.screenVignetteEnabled() && cfg.screenVignetteAlpha() > 0) {
            drawVignette(matrix, width, height, cfg.screenVignetteColor(), cfg.screenVignetteAlpha());
        }
        if (cfg.screenLetterboxEnabled()) {
            // The bar is capped at a third of the height; with height 240 and size 100 it is 80.
            // Two near-opaque black bars are drawn, each edged by a 1-pixel colored line on its
            // inner side.
            int bar = Math.min(height / 3, cfg.screenLetterboxSize());
            AbstractGui.func_238467_a_(matrix, 0, 0, width, bar, 0xF0000000);
            AbstractGui.func_238467_a_(matrix, 0, height - bar, width, height, 0xF0000000);
            AbstractGui.func_238467_a_(matrix, 0, bar, width, bar + 1, 0xFFB45CFF);
            AbstractGui.func_238467_a_(matrix, 0, height - bar - 1, width, height - bar, 0xFF55D9FF);
        }
    }

    /**
     * Draws 14 nested frames stepping inward, and their overlap makes the corners darkest. The
     * step is width/130 clamped to 1..6, so width 427 gives 3 and the frame reaches 42 px in from
     * the edge. With alpha 180, layer 0 gets 180*14/14/3 = 60 and layer 13 gets 4; the max keeps
     * every layer at 1 or more. Clamping to width/2 and height/2 stops strips from crossing the
     * center.
     */
    private static void drawVignette(MatrixStack matrix, int width, int height, int color, int alpha) {
        int layers = 14;
        int stepX = Math.max(1, Math.min(6, width / 130));
        int stepY = Math.max(1, Math.min(6, height / 75));
        for (int i = 0; i < layers; i++) {
            int layerColor = Math.max(1, alpha * (layers - i) / layers / 3) << 24 | (color & 0x00FFFFFF);
            int x0 = i * stepX;
            int x1 = Math.min(width / 2, x0 + stepX);
            int y0 = i * stepY;
            int y1 = Math.min(height / 2, y0 + stepY);
            AbstractGui.func_238467_a_(matrix, x0, 0, x1, height, layerColor);
            AbstractGui.func_238467_a_(matrix, width - x1, 0, width - x0, height, layerColor);
            AbstractGui.func_238467_a_(matrix, 0, y0, width, y1, layerColor);
            AbstractGui.func_238467_a_(matrix, 0, height - y1, width, height - y0, layerColor);
        }
    }

    /**
     * Black 1-pixel lines every fourth row; the phase moves down one row every 65 ms and repeats
     * every 260 ms.
     */
    private static void drawScanlines(MatrixStack matrix, int width, int height, int alpha) {
        int color = alpha << 24;
        long time = System.currentTimeMillis();
        int offset = (int) ((time / 65L) % 4L);
        for (int y = offset; y < height; y += 4) {
            AbstractGui.func_238467_a_(matrix, 0, y, width, y + 1, color);
        }
    }

    /**
     * The particle count follows screen area, clamped to 70..300; 427x240 gives 102480/1650 = 62,
     * raised to 70. The seed changes every 42 ms, so the pattern holds still between changes. Each
     * xorshift step gives x from the low 32 bits, y from the high bits and black or white from bit
     * 0. Bits 8 to 10 add 0..7 to half the alpha.
     */
    private static void drawGrain(MatrixStack matrix, int width, int height, int alpha) {
        int particles = Math.min(300, Math.max(70, width * height / 1650));
        long seed = (System.currentTimeMillis() / 42L) * 0x9E3779B97F4A7C15L;
        for (int i = 0; i < particles; i++) {
            seed ^= seed << 13;
            seed ^= seed >>> 7;
            seed ^= seed << 17;
            int x = Math.floorMod((int) seed, Math.max(1, width));
            int y = Math.floorMod((int) (seed >>> 32), Math.max(1, height));
            int shade = (seed & 1L) == 0L ? 0xFFFFFF : 0x000000;
            int particleAlpha = Math.min(255, Math.max(1, alpha / 2 + (int) ((seed >>> 8) & 7L)));
            AbstractGui.func_238467_a_(matrix, x, y, x + 1, y + 1, (particleAlpha << 24) | shade);
        }
    }
}

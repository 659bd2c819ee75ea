/*
 * Draws the HUD crosshair in the style chosen under "crosshair_style", using the customCrosshair*
 * settings. Style 0 goes to AdvancedFeatureRuntime, the last style is left to the crybaby module,
 * and every other style looks up a bit set in PARTS. draw then stamps each piece in that set as
 * filled rectangles around the screen centre, optionally after a black copy one pixel larger as an
 * outline. The gap widens with horizontal speed and when not on the ground if dynamic is on, and
 * the colour can cycle through hues over a period set by the speed setting.
 */
package ru.brivenix.client;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.util.math.vector.Vector3d;

import ru.brivenix.config.FilterConfig;

/**
 * The HUD crosshair in the style chosen under "crosshair_style", drawn from the customCrosshair*
 * settings. Style 0 is the plain cross of AdvancedFeatureRuntime; the last style is drawn by the
 * crybaby Crosshair module (CrybabyModules), which hides the vanilla crosshair itself.
 */
public final class ExpansionRuntime {
    /**
     * Bit flags for crosshair pieces; each PARTS entry ORs together the pieces of one style.
     */
    private static final int DOT = 1, ARMS = 2, TOP_LESS = 4, HORIZONTAL = 8, VERTICAL = 16, CIRCLE = 32,
            BOX = 64, CORNERS = 128, DIAGONAL = 256, CHEVRON = 512;
    /**
     * LABELS has 18 entries and PARTS 17: the last label, MODULE_STYLE, has no PARTS entry because
     * renderCrosshair returns before indexing for it.
     */
    private static final String[] LABELS = {"Классический", "Точка", "Т-образный", "Круг", "Круг с точкой",
            "Крест в круге", "Квадрат", "Квадрат с точкой", "Уголки", "Уголки с крестом", "Диагональный",
            "Диагональный с точкой", "Горизонтальный", "Вертикальный", "Шеврон", "Шеврон с точкой", "Снайпер",
            "Анимированный"};
    private static final int[] PARTS = {ARMS, DOT, TOP_LESS, CIRCLE, CIRCLE | DOT, ARMS | CIRCLE, BOX, BOX | DOT,
            CORNERS, CORNERS | ARMS, DIAGONAL, DIAGONAL | DOT, HORIZONTAL, VERTICAL, CHEVRON, CHEVRON | DOT,
            ARMS | CIRCLE | DOT};
    /** The style drawn by the crybaby Crosshair module. */
    static final int MODULE_STYLE = LABELS.length - 1;

    private ExpansionRuntime() {
    }

    public static int crosshairStyleCount() {
        return LABELS.length;
    }

    public static String crosshairStyleLabel(int style) {
        // Out-of-range styles are clamped: -1 gives the first label, 99 the last.
        return LABELS[Math.max(0, Math.min(style, LABELS.length - 1))];
    }

    public static void renderCrosshair(MatrixStack stack, Minecraft mc, FilterConfig config) {
        if (!config.customCrosshairEnabled()) return;
        int style = config.expansion().choice("crosshair_style", 0, LABELS.length);
        if (style == 0) {
            AdvancedFeatureRuntime.INSTANCE.renderCustomCrosshair(stack, mc, config);
            return;
        }
        // The greater-or-equal test means any index at or past the module style returns before
        // PARTS is read.
        if (style >= MODULE_STYLE) return;
        int cx = mc.func_228018_at_().func_198107_o() / 2;
        int cy = mc.func_228018_at_().func_198087_p() / 2;
        int gap = config.customCrosshairGap();
        // Moving and jumping widen the gap as for the plain cross.
        if (config.customCrosshairDynamic() && mc.field_71439_g != null) {
            Vector3d velocity = mc.field_71439_g.func_213322_ci();
            // Only the x and z components count. Example: a horizontal speed of 0.28 gives 0.28 *
            // 18 = 5.04, rounded to 5; the increase never exceeds 8.
            gap += Math.min(8, (int) Math.round(Math.sqrt(velocity.field_72450_a * velocity.field_72450_a
                    + velocity.field_72449_c * velocity.field_72449_c) * 18.0D));
            if (!mc.field_71439_g.func_233570_aj_()) gap += 2;
        }
        // The rainbow value is masked to 24 bits, so this OR makes either colour fully opaque.
        int color = 0xFF000000 | (config.customCrosshairRainbow()
                ? rainbow(config.customCrosshairRainbowSpeed()) : config.customCrosshairColor());
        int len = config.customCrosshairSize();
        int thick = config.customCrosshairThickness();
        // The outline pass draws every piece one pixel larger in black first.
        if (config.customCrosshairOutline()) draw(stack, PARTS[style], cx, cy, gap, len, thick, 1, 0xE0000000);
        draw(stack, PARTS[style], cx, cy, gap, len, thick, 0, color);
    }

    private static void draw(MatrixStack s, int parts, int cx, int cy, int gap, int len, int t, int pad, int color) {
        // h centres a piece of thickness t on the centre pixel: t = 3 gives h = 1, so the piece
        // covers cx - 1 to cx + 1.
        int h = t / 2;
        // The left arm ends just before cx - gap and the right starts at cx + gap + 1, so with gap
        // 2 the pixels cx - 2 to cx + 2 stay empty.
        if ((parts & (ARMS | TOP_LESS | HORIZONTAL)) != 0) {
            rect(s, cx - gap - len, cy - h, len, t, pad, color);
            rect(s, cx + gap + 1, cy - h, len, t, pad, color);
        }
        // TOP_LESS passes the horizontal and lower tests but not this one, so it draws three arms;
        // VERTICAL passes both vertical tests.
        if ((parts & (ARMS | VERTICAL)) != 0) rect(s, cx - h, cy - gap - len, t, len, pad, color);
        if ((parts & (ARMS | TOP_LESS | VERTICAL)) != 0) rect(s, cx - h, cy + gap + 1, t, len, pad, color);
        if ((parts & DOT) != 0) rect(s, cx - h, cy - h, t, t, pad, color);
        // r is the outer reach of an arm and serves as the half-size of the box and corners.
        int r = gap + len;
        if ((parts & CIRCLE) != 0) {
            int radius = gap + len / 2 + 1;
            // The circle is stamped from t-by-t squares: radius 6 gives 36 steps, and small radii
            // still get at least 16.
            int steps = Math.max(16, radius * 6);
            for (int i = 0; i < steps; i++) {
                double angle = Math.PI * 2.0D * i / steps;
                rect(s, cx - h + (int) Math.round(Math.cos(angle) * radius), cy - h + (int) Math.round(Math.sin(angle) * radius), t, t, pad, color);
            }
        }
        if ((parts & BOX) != 0) {
            // Each edge is 2r + t long, so the four edges overlap at the corners and the box is
            // closed.
            rect(s, cx - r, cy - r, 2 * r + t, t, pad, color);
            rect(s, cx - r, cy + r, 2 * r + t, t, pad, color);
            rect(s, cx - r, cy - r, t, 2 * r + t, pad, color);
            rect(s, cx + r, cy - r, t, 2 * r + t, pad, color);
        }
        if ((parts & CORNERS) != 0) {
            // A corner arm is half the arm length but never below 2 pixels.
            int arm = Math.max(2, len / 2);
            for (int sx = -1; sx <= 1; sx += 2) {
                for (int sy = -1; sy <= 1; sy += 2) {
                    // On the right or bottom side the start is shifted back by arm - t so the
                    // piece ends flush with the box's outer edge.
                    int x = sx < 0 ? cx - r : cx + r + t - arm;
                    int y = sy < 0 ? cy - r : cy + r + t - arm;
                    rect(s, x, sy < 0 ? cy - r : cy + r, arm, t, pad, color);
                    rect(s, sx < 0 ? cx - r : cx + r, y, t, arm, pad, color);
                }
            }
        }
        // Diagonal and chevron pieces place one square per step for len steps; d starts at gap + 1
        // so the first square sits just outside the gap.
        for (int i = 0; i < len; i++) {
            if ((parts & DIAGONAL) != 0) {
                int d = gap + 1 + i;
                rect(s, cx - h - d, cy - h - d, t, t, pad, color);
                rect(s, cx - h + d, cy - h - d, t, t, pad, color);
                rect(s, cx - h - d, cy - h + d, t, t, pad, color);
                rect(s, cx - h + d, cy - h + d, t, t, pad, color);
            }
            if ((parts & CHEVRON) != 0) {
                // At i = 0 both squares coincide just below the gap, and they spread one pixel
                // apart per row going down.
                rect(s, cx - h - i, cy + gap + 1 + i, t, t, pad, color);
                rect(s, cx - h + i, cy + gap + 1 + i, t, t, pad, color);
            }
        }
    }

    private static void rect(MatrixStack stack, int x, int y, int width, int height, int pad, int color) {
        // pad enlarges the rectangle on every side, which gives the outline pass its one-pixel
        // black border.
        AbstractGui.func_238467_a_(stack, x - pad, y - pad, x + width + pad, y + height + pad, color);
    }

    /** The hue cycle of the plain cross: 6200 - 500 * speed ms, speed clamped to 1..10. */
    private static int rainbow(int speed) {
        // Example: speed 3 gives 6200 - 1500 = 4700 ms per cycle, speed 10 gives 1200 ms.
        long period = Math.max(700L, 6_200L - Math.max(1, Math.min(speed, 10)) * 500L);
        // HSBtoRGB sets the alpha byte; it is masked off here so the caller's OR supplies alpha.
        return Color.HSBtoRGB((System.currentTimeMillis() % period) / (float) period, 0.92F, 1.0F) & 0xFFFFFF;
    }
}

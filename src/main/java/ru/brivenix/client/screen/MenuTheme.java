/*
 * Draws the shared look of the client's menu screens: colors, the backdrop, panels, translucent
 * "glass" surfaces, tooltips, rounded blocks and small line-art icons. Two config values steer it.
 * A preset index read by accent() picks the highlight color. The liquid_glass_menu flag, read
 * through liquidGlass(), switches panels, surfaces, tooltips and icons between a glass style and a
 * flat style. Glass surfaces first ask LiquidGlassRenderer.drawSurface to draw them and fall back
 * to layered roundedRectRadius fills only when it returns false. The flat-style shapes and
 * built-in icons are made only of AbstractGui.func_238467_a_ rectangle fills on the caller's
 * MatrixStack, so later fills paint over earlier ones and the order of steps in each method
 * decides what stays visible.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.screen.Screen;

import ru.brivenix.config.ConfigStore;

/** Единый визуальный код HolyHelper/BriveNix: палитра, общие поверхности и мелкие иконки из простых геометрических примитивов. */
final class MenuTheme {
    /**
     * Fixed ARGB colors with alpha in the top byte. ACCENT and ACCENT_SOFT stay constant, while
     * accent() and accentSoft() follow the configured preset. The flat panel border, the flat
     * panel divider and the flat tooltip stripe use these constants.
     */
    static final int ACCENT = 0xFFB45CFF;
    static final int ACCENT_SOFT = 0xFF7C3FC0;
    static final int PANEL = 0xF2181A24;
    static final int PANEL_SECONDARY = 0xF2212431;
    static final int CARD = 0xF22A2E3C;
    static final int CARD_HOVER = 0xF2353A4B;
    static final int TEXT = 0xFFF4F1FF;
    static final int MUTED = 0xFFA9A5B5;
    static final int ENABLED = 0xFF65E6A5;
    static final int DISABLED = 0xFF7E8290;
    static final int BETA = 0xFFFF3F55;

    /**
     * Static helpers only; the class is never instantiated.
     */
    private MenuTheme() { }

    /**
     * Maps the main_menu_theme preset from ConfigStore to an opaque accent color. Presets 0 to 3
     * have their own colors, and any other value falls to the default branch. The config is read
     * on every call, so a changed preset takes effect on the next call without any cached value.
     */
    static int accent() {
        int preset = ConfigStore.get().expansion().choice("main_menu_theme", 2, 5);
        switch (preset) {
            case 0: return 0xFF8C78FF;
            case 1: return 0xFF5E83C9;
            case 2: return 0xFF55D9FF; // по умолчанию
            case 3: return 0xFFB45CFF; // фиолетовый
            default: return 0xFF8C7BFF;
        }
    }

    /**
     * Darkens the current accent by scaling each of red, green and blue to three fifths with
     * integer division, and forces alpha to 0xFF; for example, a channel of 200 becomes 120 and
     * 255 becomes 153. Multiplication and division bind tighter than the shifts, so each channel
     * is scaled before it is moved back into place.
     */
    static int accentSoft() {
        int color = accent();
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        return 0xFF000000 | red * 3 / 5 << 16 | green * 3 / 5 << 8 | blue * 3 / 5;
    }

    /**
     * Reports the glass style by passing the screen in field_71462_r to liquidGlassFor, which
     * returns the liquid_glass_menu expansion flag from ConfigStore.
     */
    static boolean liquidGlass() {
        return liquidGlassFor(Minecraft.func_71410_x().field_71462_r);
    }

    static boolean liquidGlassFor(Screen screen) {
        return ConfigStore.get().expansion().enabled("liquid_glass_menu");
    }

    /**
     * Paints the area behind a menu and then calls LiquidGlassRenderer.beginFrame on both paths.
     * With field_71441_e set, MenuBackdrop is not drawn. A full-screen translucent tint is laid
     * only when WorldMenuRuntime is inactive and the screen in field_71462_r is not a
     * HolyHelperScreen. With field_71441_e null, MenuBackdrop is drawn instead.
     */
    static void drawBackdrop(MatrixStack stack, int screenWidth, int screenHeight) {
        if (Minecraft.func_71410_x().field_71441_e != null) {
            if (!WorldMenuRuntime.INSTANCE.active() && !(Minecraft.func_71410_x().field_71462_r instanceof HolyHelperScreen)) {
                // The tint's alpha byte is much lower in the glass style (0x12 against 0xB5), so
                // more of what is behind stays visible.
                AbstractGui.func_238467_a_(stack, 0, 0, screenWidth, screenHeight, liquidGlass() ? 0x1203080E : 0xB50A0C12);
            }
            // beginFrame follows the tint here and follows MenuBackdrop below, so it always comes
            // after whatever background was drawn. The early return keeps the MenuBackdrop path
            // from running as well.
            LiquidGlassRenderer.beginFrame();
            return;
        }
        MenuBackdrop.draw(stack, screenWidth, screenHeight, true);
        LiquidGlassRenderer.beginFrame();
    }

    /**
     * Draws the large rounded panel that holds a menu, plus a thin divider 31 pixels below its top
     * edge with an accent-colored segment at the divider's left end.
     */
    static void drawPanel(MatrixStack stack, int left, int top, int right, int bottom) {
        if (liquidGlass()) {
            drawGlassPanel(stack, left, top, right, bottom);
            // In the glass style the divider is a faint white line inset 24 pixels per side. The
            // 72-pixel accent segment uses accent() at alpha 0x98, so it follows the preset.
            AbstractGui.func_238467_a_(stack, left + 24, top + 31, right - 24, top + 32, 0x2EFFFFFF);
            AbstractGui.func_238467_a_(stack, left + 24, top + 31, left + 96, top + 32, withAlpha(accent(), 0x98));
            return;
        }
        // The flat style is built back to front. First comes a dark shadow offset 4 right and 5
        // down, then an ACCENT_SOFT rect one pixel larger on every side, then the PANEL body over
        // it. The body leaves only a one-pixel rim of the larger rect showing as the border;
        // drawing the border after the body would cover it.
        roundedRectRadius(stack, left + 4, top + 5, right + 4, bottom + 5, 9, 0x76000000);
        roundedRectRadius(stack, left - 1, top - 1, right + 1, bottom + 1, 9, ACCENT_SOFT);
        roundedRectRadius(stack, left, top, right, bottom, 8, PANEL);
        // The divider and its segment are drawn last so they sit on top of the body; here the
        // segment uses the fixed ACCENT constant.
        AbstractGui.func_238467_a_(stack, left + 1, top + 31, right - 1, top + 32, 0xFF343747);
        AbstractGui.func_238467_a_(stack, left + 18, top + 31, left + 88, top + 32, ACCENT);
    }

    /**
     * Draws the glass panel body with corner radius 25. When LiquidGlassRenderer.drawSurface
     * returns true, only a faint highlight line is added two pixels below the top edge, inset 30
     * pixels per side. When it returns false, the method falls back to stacked rounded fills.
     */
    private static void drawGlassPanel(MatrixStack stack, int left, int top, int right, int bottom) {
        if (LiquidGlassRenderer.drawSurface(left, top, right, bottom, 25, false, 0xFFFFFFFF)) {
            AbstractGui.func_238467_a_(stack, left + 30, top + 2, right - 30, top + 3, 0x32FFFFFF);
            return;
        }
        // Fallback layers, back to front: a soft shadow shifted 3 right and 7 down (8 at the
        // bottom) with radius 27, a translucent white rim, a darker inner body inset one pixel,
        // and a faint white sheen inset two. Each inset layer shrinks its radius by one so the
        // curves stay parallel.
        roundedRectRadius(stack, left + 3, top + 7, right + 3, bottom + 8, 27, 0x26000000);
        roundedRectRadius(stack, left, top, right, bottom, 25, 0x6AFFFFFF);
        roundedRectRadius(stack, left + 1, top + 1, right - 1, bottom - 1, 24, 0x24242D3A);
        roundedRectRadius(stack, left + 2, top + 2, right - 2, bottom - 2, 23, 0x0CFFFFFF);
        AbstractGui.func_238467_a_(stack, left + 30, top + 2, right - 30, top + 3, 0x40FFFFFF);
    }

    /**
     * Draws a rounded glass card; drawTooltip uses it for its box. Empty or inverted rectangles
     * are skipped. The radius is raised to at least 4, and a tint of 0 is replaced with opaque
     * white before either the renderer or the fallback sees it. Setting selected makes the
     * highlight and every fallback layer stronger.
     */
    static void drawGlassSurface(MatrixStack stack, int x1, int y1, int x2, int y2, int radius, boolean selected, int tint) {
        if (x2 <= x1 || y2 <= y1) return;
        int safeRadius = Math.max(4, radius);
        int glassTint = tint == 0 ? 0xFFFFFFFF : tint;
        if (LiquidGlassRenderer.drawSurface(x1, y1, x2, y2, safeRadius, selected, glassTint)) {
            // The highlight length comes from the card width w as max(16, min(w - 8, w * 2 / 3)),
            // measured from x1. For w = 120 that is min(112, 80) = 80, so the line runs from x1 +
            // radius to x1 + 80. For w = 20 it is min(12, 13) = 12, raised to 16.
            AbstractGui.func_238467_a_(stack, x1 + safeRadius, y1 + 2, x1 + Math.max(16, Math.min(x2 - x1 - 8, (x2 - x1) * 2 / 3)), y1 + 3, selected ? 0x38FFFFFF : 0x24FFFFFF);
            return;
        }
        // Fallback layers, back to front: a shadow shifted 2 right and 4 down, then the tint body
        // with alpha 0xB8 when selected or 0x70 otherwise, then a darker inner layer, then a faint
        // white sheen. The inner radii are floored at 3 and 2 so small cards keep rounded corners.
        roundedRectRadius(stack, x1 + 2, y1 + 4, x2 + 2, y2 + 5, safeRadius + 2, 0x30000000);
        roundedRectRadius(stack, x1, y1, x2, y2, safeRadius, withAlpha(glassTint, selected ? 0xB8 : 0x70));
        roundedRectRadius(stack, x1 + 1, y1 + 1, x2 - 1, y2 - 1, Math.max(3, safeRadius - 1), selected ? 0x663A4658 : 0x48303A48);
        roundedRectRadius(stack, x1 + 2, y1 + 2, x2 - 2, y2 - 2, Math.max(2, safeRadius - 2), selected ? 0x20FFFFFF : 0x0EFFFFFF);
        // Uses the same highlight length formula as the renderer branch, followed by four stacked
        // one-pixel rows that fade downward.
        int maxHighlight = Math.max(16, Math.min(x2 - x1 - 8, (x2 - x1) * 2 / 3));
        for (int offset = 0; offset < 4; offset++) {
            // For offsets 0 to 3 the alpha is 38, 29, 20 and 11, shifted into the top byte above
            // plain white.
            int alpha = Math.max(6, 38 - offset * 9);
            AbstractGui.func_238467_a_(stack, x1 + safeRadius, y1 + 2 + offset, x1 + maxHighlight, y1 + 3 + offset, alpha << 24 | 0xFFFFFF);
        }
        // A one-pixel dark line three pixels above the bottom edge, inset by the radius on both
        // sides, gives the card a lower edge.
        AbstractGui.func_238467_a_(stack, x1 + safeRadius, y2 - 3, x2 - safeRadius, y2 - 2, 0x3010141F);
    }

    /**
     * Replaces the alpha byte of color. The alpha is clamped to 0..255, shifted into the top byte
     * and combined with the lower 24 bits of color. So withAlpha(c, 300) yields alpha 255, and
     * withAlpha(c, -5) yields a fully transparent color. Shift and mask bind tighter than |, so no
     * parentheses are needed.
     */
    static int withAlpha(int color, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | color & 0x00FFFFFF;
    }

    /**
     * Draws a one-line tooltip box 20 pixels tall, centered on centerX with its top edge at top;
     * null or empty text draws nothing.
     */
    static void drawTooltip(MatrixStack stack, FontRenderer fontRenderer, String text, int centerX, int top, int maxWidth) {
        if (text == null || text.isEmpty()) return;
        // Text is shortened to maxWidth minus 18 pixels of padding, but never to less than 80, so
        // a very small maxWidth still keeps some text.
        String fitted = fit(fontRenderer, text, Math.max(80, maxWidth - 18));
        // The box width is the fitted text width plus 18, capped at maxWidth. For text 100 pixels
        // wide and a maxWidth of 200, the box is 118 wide and starts 59 pixels left of centerX.
        int width = Math.min(maxWidth, fontRenderer.func_78256_a(fitted) + 18);
        int left = centerX - width / 2;
        // The glass box is tinted with accent(). The flat box is a pill-shaped rect from
        // roundedRect with a two-pixel ACCENT stripe on its left edge.
        if (liquidGlass()) {
            drawGlassSurface(stack, left, top, left + width, top + 20, 10, false, accent());
        } else {
            roundedRect(stack, left, top, left + width, top + 20, 0xF42A2E3C);
            AbstractGui.func_238467_a_(stack, left, top + 3, left + 2, top + 17, ACCENT);
        }
        // The text is centered on centerX from its own measured width, using float division so odd
        // widths are not rounded, and is placed 6 pixels below top.
        fontRenderer.func_238405_a_(stack, fitted, centerX - fontRenderer.func_78256_a(fitted) / 2F, top + 6, TEXT);
    }

    /**
     * Draws a pill-shaped rect by asking for a radius of half the height, at least 1; for example,
     * a 20-pixel-tall box asks for radius 10. roundedRectRadius may lower it further to half the
     * width.
     */
    static void roundedRect(MatrixStack stack, int left, int top, int right, int bottom, int color) {
        roundedRectRadius(stack, left, top, right, bottom, Math.max(1, (bottom - top) / 2), color);
    }
    /** Покрывающая заливка скруглённого блока: без прозрачных щелей, но с границей шириной ровно в один пиксель. */
    static void roundedRectRadius(MatrixStack stack, int left, int top, int right, int bottom, int rawRadius, int color) {
        // Empty or inverted rectangles draw nothing.
        if (right <= left || bottom <= top) return;
        int height = bottom - top;
        // The radius is clamped to half the height and half the width, and raised to at least 1,
        // so opposite arcs can meet but never cross. For example, rawRadius 25 on a 30 by 12 rect
        // becomes 6.
        int radius = Math.max(1, Math.min(rawRadius, Math.min(height / 2, (right - left) / 2)));
        int colorRgb = color & 0x00FFFFFF;
        // The unsigned shift keeps alpha in 0..255 even when its top bit is set, as it is for
        // opaque colors.
        int alpha = color >>> 24;
        for (int row = top; row < bottom; row++) {
            int edgeRow = row - top;
            // For each row, the vertical distance from the arc center is measured at the pixel's
            // middle, hence the 0.5. Rows in the top band count down from radius - 0.5, rows in
            // the bottom band count back up to it, and middle rows get 0 and fill edge to edge.
            double distanceFromArcCenter = edgeRow < radius ? radius - edgeRow - 0.5D : edgeRow >= height - radius ? edgeRow - (height - radius) + 0.5D : 0.0D;
            // exactInset is how far the circle's edge sits in from the side on this row, and
            // solidLeft rounds it up to the first fully covered column. With radius 4, the top row
            // has distance 3.5, inset 4 - sqrt(3.75) ≈ 2.06 and solidLeft 3. The next row has
            // distance 2.5, inset ≈ 0.88 and solidLeft 1.
            double exactInset = radius - Math.sqrt(Math.max(0.0D, radius * radius - distanceFromArcCenter * distanceFromArcCenter));
            int solidLeft = (int)Math.ceil(exactInset);
            // The gap between solidLeft and exactInset is the share of the column just outside the
            // solid span that the shape covers; that column gets the color with its alpha scaled
            // by that share. In the radius 4 example, the top row's edge pixel at left + 2 gets
            // about 94% of the alpha, and the next row's edge pixel at left gets about 12%.
            double edgeCoverage = Math.max(0.0D, Math.min(1.0D, solidLeft - exactInset));
            // Coverage of 0.01 or less is skipped as invisible. Rows whose inset is a whole
            // number, which includes every middle row, draw no edge pixel.
            if (edgeCoverage > 0.01D && solidLeft > 0) {
                int edgeColor = (int)Math.round(alpha * edgeCoverage) << 24 | colorRgb;
                // The left edge pixel sits at column left + solidLeft - 1 and its mirror at right
                // - solidLeft, which are the columns directly beside the solid span on each side.
                AbstractGui.func_238467_a_(stack, left + solidLeft - 1, row, left + solidLeft, row + 1, edgeColor);
                AbstractGui.func_238467_a_(stack, right - solidLeft, row, right - solidLeft + 1, row + 1, edgeColor);
            }
            // Every row is one pixel tall and takes up to three fills, so the number of fill calls
            // grows with the rect's height.
            AbstractGui.func_238467_a_(stack, left + solidLeft, row, right - solidLeft, row + 1, color);
        }
    }

    /**
     * Each icon is drawn around (centerX, centerY), within about nine pixels of the center in
     * every direction, from line, outline, circle, diamond and small fills in the single given
     * color.
     */
    static void iconGlobe(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY, 5, color);
        line(stack, centerX - 5, centerY, centerX + 5, centerY, color);
        line(stack, centerX, centerY - 5, centerX, centerY + 5, color);
        line(stack, centerX - 4, centerY - 3, centerX + 4, centerY - 3, color);
        line(stack, centerX - 4, centerY + 3, centerX + 4, centerY + 3, color);
    }

    static void iconDisplay(MatrixStack stack, int centerX, int centerY, int color) {
        outline(stack, centerX - 6, centerY - 5, centerX + 7, centerY + 4, color);
        line(stack, centerX - 2, centerY + 6, centerX + 3, centerY + 6, color);
        line(stack, centerX, centerY + 4, centerX, centerY + 6, color);
    }

    static void iconSpeaker(MatrixStack stack, int centerX, int centerY, int color) {
        AbstractGui.func_238467_a_(stack, centerX - 6, centerY - 2, centerX - 3, centerY + 3, color);
        line(stack, centerX - 3, centerY - 2, centerX + 1, centerY - 5, color);
        line(stack, centerX + 1, centerY - 5, centerX + 1, centerY + 5, color);
        line(stack, centerX - 3, centerY + 2, centerX + 1, centerY + 5, color);
        line(stack, centerX + 3, centerY - 3, centerX + 5, centerY, color);
        line(stack, centerX + 5, centerY, centerX + 3, centerY + 3, color);
    }

    static void iconLayers(MatrixStack stack, int centerX, int centerY, int color) {
        // Three diamonds 4 pixels apart vertically, each 12 wide and 6 tall, overlap to form a
        // stack.
        diamond(stack, centerX, centerY - 3, 6, 3, color);
        diamond(stack, centerX, centerY + 1, 6, 3, color);
        diamond(stack, centerX, centerY + 5, 6, 3, color);
    }

    static void iconPerson(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY - 4, 2, color);
        line(stack, centerX, centerY - 1, centerX, centerY + 5, color);
        line(stack, centerX - 5, centerY + 1, centerX + 5, centerY + 1, color);
        line(stack, centerX, centerY + 5, centerX - 4, centerY + 7, color);
        line(stack, centerX, centerY + 5, centerX + 4, centerY + 7, color);
    }

    static void iconChat(MatrixStack stack, int centerX, int centerY, int color) {
        outline(stack, centerX - 6, centerY - 5, centerX + 7, centerY + 4, color);
        line(stack, centerX - 3, centerY + 4, centerX - 5, centerY + 7, color);
    }

    static void iconTrash(MatrixStack stack, int centerX, int centerY, int color) {
        outline(stack, centerX - 4, centerY - 3, centerX + 5, centerY + 6, color);
        line(stack, centerX - 6, centerY - 5, centerX + 7, centerY - 5, color);
        line(stack, centerX - 2, centerY - 7, centerX + 3, centerY - 7, color);
    }

    static void iconPlus(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY, 6, color);
        line(stack, centerX - 3, centerY, centerX + 3, centerY, color);
        line(stack, centerX, centerY - 3, centerX, centerY + 3, color);
    }

    static void iconBack(MatrixStack stack, int centerX, int centerY, int color) {
        line(stack, centerX - 6, centerY, centerX + 6, centerY, color);
        line(stack, centerX - 6, centerY, centerX - 1, centerY - 5, color);
        line(stack, centerX - 6, centerY, centerX - 1, centerY + 5, color);
    }

    static void iconPlay(MatrixStack stack, int centerX, int centerY, int color) {
        line(stack, centerX - 4, centerY - 6, centerX + 6, centerY, color);
        line(stack, centerX + 6, centerY, centerX - 4, centerY + 6, color);
        line(stack, centerX - 4, centerY + 6, centerX - 4, centerY - 6, color);
    }


    static void iconSettings(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY, 5, color);
        circle(stack, centerX, centerY, 2, color);
        line(stack, centerX, centerY - 8, centerX, centerY - 5, color);
        line(stack, centerX, centerY + 5, centerX, centerY + 8, color);
        line(stack, centerX - 8, centerY, centerX - 5, centerY, color);
        line(stack, centerX + 5, centerY, centerX + 8, centerY, color);
    }

    static void iconTrophy(MatrixStack stack, int centerX, int centerY, int color) {
        outline(stack, centerX - 4, centerY - 6, centerX + 5, centerY + 1, color);
        line(stack, centerX - 7, centerY - 5, centerX - 4, centerY - 2, color);
        line(stack, centerX + 5, centerY - 5, centerX + 8, centerY - 2, color);
        line(stack, centerX, centerY + 1, centerX, centerY + 5, color);
        line(stack, centerX - 4, centerY + 6, centerX + 5, centerY + 6, color);
    }

    static void iconChart(MatrixStack stack, int centerX, int centerY, int color) {
        line(stack, centerX - 6, centerY + 6, centerX + 7, centerY + 6, color);
        // The bars are filled 3-pixel columns of rising height. Each bar's fill stops just before
        // row centerY + 6, so it ends on the row directly above the baseline drawn before it.
        AbstractGui.func_238467_a_(stack, centerX - 5, centerY + 1, centerX - 2, centerY + 6, color);
        AbstractGui.func_238467_a_(stack, centerX - 1, centerY - 3, centerX + 2, centerY + 6, color);
        AbstractGui.func_238467_a_(stack, centerX + 3, centerY - 6, centerX + 6, centerY + 6, color);
    }

    static void iconBug(MatrixStack stack, int centerX, int centerY, int color) {
        outline(stack, centerX - 4, centerY - 4, centerX + 5, centerY + 5, color);
        line(stack, centerX - 7, centerY - 3, centerX - 4, centerY - 1, color);
        line(stack, centerX + 5, centerY - 1, centerX + 8, centerY - 3, color);
        line(stack, centerX - 7, centerY + 3, centerX - 4, centerY + 2, color);
        line(stack, centerX + 5, centerY + 2, centerX + 8, centerY + 3, color);
        line(stack, centerX - 2, centerY - 7, centerX, centerY - 4, color);
        line(stack, centerX + 3, centerY - 7, centerX + 1, centerY - 4, color);
    }

    static void iconPower(MatrixStack stack, int centerX, int centerY, int color) {
        // The ring is centered one pixel low, and the vertical stroke runs from above the ring
        // into its center.
        circle(stack, centerX, centerY + 1, 7, color);
        line(stack, centerX, centerY - 8, centerX, centerY + 1, color);
    }


    static void iconSun(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY, 3, color);
        line(stack, centerX, centerY - 8, centerX, centerY - 5, color);
        line(stack, centerX, centerY + 5, centerX, centerY + 8, color);
        line(stack, centerX - 8, centerY, centerX - 5, centerY, color);
        line(stack, centerX + 5, centerY, centerX + 8, centerY, color);
        line(stack, centerX - 6, centerY - 6, centerX - 4, centerY - 4, color);
        line(stack, centerX + 4, centerY + 4, centerX + 6, centerY + 6, color);
        line(stack, centerX + 4, centerY - 4, centerX + 6, centerY - 6, color);
        line(stack, centerX - 6, centerY + 6, centerX - 4, centerY + 4, color);
    }

    static void iconGauge(MatrixStack stack, int centerX, int centerY, int color) {
        line(stack, centerX - 6, centerY + 5, centerX - 6, centerY, color);
        line(stack, centerX - 6, centerY, centerX - 3, centerY - 4, color);
        line(stack, centerX - 3, centerY - 4, centerX + 3, centerY - 4, color);
        line(stack, centerX + 3, centerY - 4, centerX + 6, centerY, color);
        line(stack, centerX + 6, centerY, centerX + 6, centerY + 5, color);
        line(stack, centerX - 6, centerY + 5, centerX + 6, centerY + 5, color);
        line(stack, centerX, centerY + 2, centerX + 4, centerY - 2, color);
        circle(stack, centerX, centerY + 2, 1, color);
    }

    static void iconEye(MatrixStack stack, int centerX, int centerY, int color) {
        line(stack, centerX - 7, centerY, centerX - 3, centerY - 4, color);
        line(stack, centerX - 3, centerY - 4, centerX + 3, centerY - 4, color);
        line(stack, centerX + 3, centerY - 4, centerX + 7, centerY, color);
        line(stack, centerX - 7, centerY, centerX - 3, centerY + 4, color);
        line(stack, centerX - 3, centerY + 4, centerX + 3, centerY + 4, color);
        line(stack, centerX + 3, centerY + 4, centerX + 7, centerY, color);
        circle(stack, centerX, centerY, 2, color);
    }

    static void iconCloud(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX - 3, centerY, 3, color);
        circle(stack, centerX + 2, centerY - 2, 4, color);
        line(stack, centerX - 6, centerY + 3, centerX + 7, centerY + 3, color);
        line(stack, centerX + 6, centerY, centerX + 7, centerY + 3, color);
    }

    static void iconSparkle(MatrixStack stack, int centerX, int centerY, int color) {
        line(stack, centerX, centerY - 7, centerX, centerY + 7, color);
        line(stack, centerX - 6, centerY, centerX + 6, centerY, color);
        line(stack, centerX - 4, centerY - 4, centerX + 4, centerY + 4, color);
        line(stack, centerX + 4, centerY - 4, centerX - 4, centerY + 4, color);
    }

    static void iconMouse(MatrixStack stack, int centerX, int centerY, int color) {
        // The body is a filled rounded rect in color, covered by a rect one pixel smaller on each
        // side in a fixed dark color, which leaves a one-pixel ring. The center line must come
        // after both fills, or the inner fill would hide it.
        roundedRectRadius(stack, centerX - 4, centerY - 7, centerX + 5, centerY + 7, 4, color);
        roundedRectRadius(stack, centerX - 3, centerY - 6, centerX + 4, centerY + 6, 3, 0xFF252A37);
        line(stack, centerX, centerY - 6, centerX, centerY - 1, color);
    }

    static void iconTarget(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY, 7, color);
        circle(stack, centerX, centerY, 3, color);
        line(stack, centerX - 9, centerY, centerX - 5, centerY, color);
        line(stack, centerX + 5, centerY, centerX + 9, centerY, color);
        line(stack, centerX, centerY - 9, centerX, centerY - 5, color);
        line(stack, centerX, centerY + 5, centerX, centerY + 9, color);
    }

    static void iconPalette(MatrixStack stack, int centerX, int centerY, int color) {
        circle(stack, centerX, centerY, 7, color);
        // circle plots only ring pixels, so these are small rings in a fixed dark color drawn
        // inside the outer ring as dots.
        circle(stack, centerX + 4, centerY + 3, 2, 0xFF252A37);
        circle(stack, centerX - 3, centerY - 3, 1, 0xFF252A37);
        circle(stack, centerX + 1, centerY - 4, 1, 0xFF252A37);
        circle(stack, centerX - 4, centerY + 1, 1, 0xFF252A37);
    }

    static void iconForLabel(MatrixStack stack, String label, int centerX, int centerY, int color) {
        // A null label is treated as empty text, which matches no keyword and goes to the hash
        // choice.
        String lower = label == null ? "" : label.toLowerCase();
        // In the glass style the lowercased label goes to LiquidIconAtlas, and none of the keyword
        // icons below are drawn.
        if (liquidGlass()) { LiquidIconAtlas.draw(stack, lower, centerX, centerY, color); return; }
        // Keywords are tested in order and the first match wins, so order decides labels that
        // contain several keywords. For example, "delete mode" reaches the palette branch through
        // "mode" before the trash branch is tested. Likewise, "display" contains "play" but stops
        // at the display branch first. Matching is on substrings, so a keyword such as "key" also
        // matches inside longer words.
        if (lower.contains("вернуться к игре") || lower.contains("return to game") || lower.contains("resume")) iconPlay(stack, centerX, centerY, color);
        else if (lower.contains("достижен") || lower.contains("advancement")) iconTrophy(stack, centerX, centerY, color);
        else if (lower.contains("статист") || lower.contains("statistics")) iconChart(stack, centerX, centerY, color);
        else if (lower.contains("отзыв") || lower.contains("feedback")) iconChat(stack, centerX, centerY, color);
        else if (lower.contains("ошибк") || lower.contains("bug")) iconBug(stack, centerX, centerY, color);
        else if (lower.contains("отключ") || lower.contains("disconnect") || lower.contains("выход")) iconPower(stack, centerX, centerY, color);
        else if (lower.contains("язык") || lower.contains("language")) iconGlobe(stack, centerX, centerY, color);
        else if (lower.contains("граф") || lower.contains("video") || lower.contains("экран") || lower.contains("display") || lower.contains("разрешен")) iconDisplay(stack, centerX, centerY, color);
        else if (lower.contains("музык") || lower.contains("sound") || lower.contains("звук")) iconSpeaker(stack, centerX, centerY, color);
        else if (lower.contains("управлен") || lower.contains("control") || lower.contains("мыш") || lower.contains("mouse") || lower.contains("клавиш") || lower.contains("key")) iconMouse(stack, centerX, centerY, color);
        else if (lower.contains("ресурс") || lower.contains("resource") || lower.contains("pack") || lower.contains("профил") || lower.contains("shader") || lower.contains("шейдер") || lower.contains("качество") || lower.contains("quality")) iconLayers(stack, centerX, centerY, color);
        else if (lower.contains("доступ") || lower.contains("access") || lower.contains("игрок") || lower.contains("персонаж") || lower.contains("сущност") || lower.contains("entity") || lower.contains("модель")) iconPerson(stack, centerX, centerY, color);
        else if (lower.contains("чат") || lower.contains("chat")) iconChat(stack, centerX, centerY, color);
        else if (lower.contains("освещ") || lower.contains("light") || lower.contains("ярк") || lower.contains("bright") || lower.contains("солн") || lower.contains("sun")) iconSun(stack, centerX, centerY, color);
        else if (lower.contains("частот") || lower.contains("кадр") || lower.contains("fps") || lower.contains("performance") || lower.contains("производитель")) iconGauge(stack, centerX, centerY, color);
        else if (lower.contains("поле зрения") || lower.contains("fov") || lower.contains("камер") || lower.contains("view") || lower.contains("прорисов")) iconEye(stack, centerX, centerY, color);
        else if (lower.contains("облак") || lower.contains("cloud") || lower.contains("погод") || lower.contains("weather") || lower.contains("туман") || lower.contains("fog") || lower.contains("небо") || lower.contains("sky") || lower.contains("дожд") || lower.contains("snow")) iconCloud(stack, centerX, centerY, color);
        else if (lower.contains("анимац") || lower.contains("animation") || lower.contains("частиц") || lower.contains("particle") || lower.contains("эффект")) iconSparkle(stack, centerX, centerY, color);
        else if (lower.contains("атак") || lower.contains("attack") || lower.contains("прицел") || lower.contains("crosshair")) iconTarget(stack, centerX, centerY, color);
        else if (lower.contains("цвет") || lower.contains("color") || lower.contains("текстур") || lower.contains("texture") || lower.contains("элемент") || lower.contains("detail") || lower.contains("режим") || lower.contains("mode")) iconPalette(stack, centerX, centerY, color);
        else if (lower.contains("удал") || lower.contains("delete") || lower.contains("сброс")) iconTrash(stack, centerX, centerY, color);
        else if (lower.contains("добав") || lower.contains("create") || lower.contains("add") || lower.contains("нов")) iconPlus(stack, centerX, centerY, color);
        else if (lower.contains("назад") || lower.contains("отмена") || lower.contains("cancel") || lower.contains("готов")) iconBack(stack, centerX, centerY, color);
        else if (lower.contains("подключ") || lower.contains("join") || lower.contains("play") || lower.contains("запуст")) iconPlay(stack, centerX, centerY, color);
        else {
            // Labels with no keyword get an icon from the string hash, and String.hashCode is
            // fixed for a given string, so the same label always gets the same icon. Math.abs of
            // Integer.MIN_VALUE stays negative, which makes the remainder negative and lands on
            // the default branch.
            switch (Math.abs(lower.hashCode()) % 6) {
                case 0: iconSettings(stack, centerX, centerY, color); break;
                case 1: iconEye(stack, centerX, centerY, color); break;
                case 2: iconSparkle(stack, centerX, centerY, color); break;
                case 3: iconPalette(stack, centerX, centerY, color); break;
                case 4: iconGauge(stack, centerX, centerY, color); break;
                default: iconLayers(stack, centerX, centerY, color); break;
            }
        }
    }

    private static void minimalIconForLabel(MatrixStack stack, String key, int centerX, int centerY, int color) {
        if (key.contains("назад") || key.contains("отмена") || key.contains("cancel") || key.contains("готов")) {
            line(stack, centerX - 5, centerY, centerX + 5, centerY, color);
            line(stack, centerX - 5, centerY, centerX - 1, centerY - 4, color);
            line(stack, centerX - 5, centerY, centerX - 1, centerY + 4, color);
        } else if (key.contains("подключ") || key.contains("play") || key.contains("запуст") || key.contains("вернуться")) {
            line(stack, centerX - 3, centerY - 5, centerX + 5, centerY, color);
            line(stack, centerX + 5, centerY, centerX - 3, centerY + 5, color);
            line(stack, centerX - 3, centerY + 5, centerX - 3, centerY - 5, color);
        } else if (key.contains("выход") || key.contains("отключ") || key.contains("disconnect")) {
            circle(stack, centerX, centerY + 1, 5, color);
            line(stack, centerX, centerY - 6, centerX, centerY + 1, color);
        } else if (key.contains("добав") || key.contains("create") || key.contains("нов")) {
            line(stack, centerX - 5, centerY, centerX + 5, centerY, color);
            line(stack, centerX, centerY - 5, centerX, centerY + 5, color);
        } else if (key.contains("удал") || key.contains("сброс")) {
            outline(stack, centerX - 3, centerY - 2, centerX + 3, centerY + 5, color);
            line(stack, centerX - 5, centerY - 4, centerX + 5, centerY - 4, color);
        } else if (key.contains("граф") || key.contains("video") || key.contains("экран") || key.contains("display")) {
            outline(stack, centerX - 6, centerY - 4, centerX + 6, centerY + 3, color);
            line(stack, centerX - 2, centerY + 5, centerX + 2, centerY + 5, color);
        } else if (key.contains("музык") || key.contains("звук") || key.contains("sound")) {
            line(stack, centerX - 5, centerY - 2, centerX - 1, centerY - 2, color);
            line(stack, centerX - 1, centerY - 2, centerX + 2, centerY - 5, color);
            line(stack, centerX + 2, centerY - 5, centerX + 2, centerY + 5, color);
            line(stack, centerX - 1, centerY + 2, centerX + 2, centerY + 5, color);
        } else if (key.contains("язык") || key.contains("language") || key.contains("сеть") || key.contains("server")) {
            circle(stack, centerX, centerY, 5, color);
            line(stack, centerX - 5, centerY, centerX + 5, centerY, color);
        } else if (key.contains("чат") || key.contains("chat") || key.contains("отзыв")) {
            outline(stack, centerX - 5, centerY - 4, centerX + 5, centerY + 3, color);
            line(stack, centerX - 3, centerY + 3, centerX - 5, centerY + 5, color);
        } else if (key.contains("достижен") || key.contains("статист") || key.contains("performance") || key.contains("кадр")) {
            line(stack, centerX - 5, centerY + 5, centerX + 5, centerY + 5, color);
            line(stack, centerX - 4, centerY + 4, centerX - 4, centerY, color);
            line(stack, centerX, centerY + 4, centerX, centerY - 3, color);
            line(stack, centerX + 4, centerY + 4, centerX + 4, centerY - 5, color);
        } else if (key.contains("управлен") || key.contains("мыш") || key.contains("control") || key.contains("key")) {
            outline(stack, centerX - 4, centerY - 6, centerX + 4, centerY + 6, color);
            line(stack, centerX, centerY - 5, centerX, centerY - 1, color);
        } else if (key.contains("цвет") || key.contains("тема") || key.contains("режим") || key.contains("mode")) {
            circle(stack, centerX, centerY, 5, color);
            AbstractGui.func_238467_a_(stack, centerX + 2, centerY + 1, centerX + 4, centerY + 3, 0x00101010);
        } else {
            circle(stack, centerX, centerY, 5, color);
            AbstractGui.func_238467_a_(stack, centerX - 1, centerY - 1, centerX + 2, centerY + 2, color);
        }
    }

    /**
     * Draws a one-pixel-wide line with both end points included. Vertical and horizontal lines are
     * drawn as a single fill. Other lines step once per pixel along the longer axis and round the
     * other coordinate.
     */
    private static void line(MatrixStack stack, int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        if (minX == maxX) { AbstractGui.func_238467_a_(stack, minX, minY, minX + 1, maxY + 1, color); return; }
        if (minY == maxY) { AbstractGui.func_238467_a_(stack, minX, minY, maxX + 1, minY + 1, color); return; }
        // steps is max(|dx|, |dy|) and is never 0 here, because equal x or equal y already
        // returned. A line from (0, 0) to (4, 2) plots y = 0, 1, 1, 2, 2 for x = 0..4.
        int steps = Math.max(maxX - minX, maxY - minY);
        for (int step = 0; step <= steps; step++) {
            // Positions are interpolated from the original x1 and y1 rather than the sorted
            // minimums, so the line keeps its direction; Math.round on floats rounds halves up.
            int px = Math.round(x1 + (float)((x2 - x1) * step) / steps);
            int py = Math.round(y1 + (float)((y2 - y1) * step) / steps);
            AbstractGui.func_238467_a_(stack, px, py, px + 1, py + 1, color);
        }
    }

    /**
     * Draws a rectangle's border with inclusive corners, so it spans x2 - x1 + 1 pixels across;
     * each corner is plotted twice.
     */
    private static void outline(MatrixStack stack, int x1, int y1, int x2, int y2, int color) {
        line(stack, x1, y1, x2, y1, color); line(stack, x1, y2, x2, y2, color);
        line(stack, x1, y1, x1, y2, color); line(stack, x2, y1, x2, y2, color);
    }

    /**
     * Plots only the ring, with two pixels per row from -radius to radius at x = round(sqrt(r² -
     * y²)). For radius 5, the rows at y = 0, ±3, ±4 and ±5 sit 5, 4, 3 and 0 pixels from the
     * center, and at ±5 both pixels land on the same spot. Near the top and bottom, where the ring
     * is nearly flat, neighboring rows can be several columns apart; at radius 5 the ring jumps
     * from x = 3 to x = 0.
     */
    private static void circle(MatrixStack stack, int centerX, int centerY, int radius, int color) {
        for (int y = -radius; y <= radius; y++) {
            int x = (int)Math.round(Math.sqrt(Math.max(0, radius * radius - y * y)));
            AbstractGui.func_238467_a_(stack, centerX - x, centerY + y, centerX - x + 1, centerY + y + 1, color);
            AbstractGui.func_238467_a_(stack, centerX + x, centerY + y, centerX + x + 1, centerY + y + 1, color);
        }
    }

    /**
     * Joins the four points that lie halfWidth to the left and right of the center and halfHeight
     * above and below it.
     */
    private static void diamond(MatrixStack stack, int centerX, int centerY, int halfWidth, int halfHeight, int color) {
        line(stack, centerX - halfWidth, centerY, centerX, centerY - halfHeight, color);
        line(stack, centerX, centerY - halfHeight, centerX + halfWidth, centerY, color);
        line(stack, centerX + halfWidth, centerY, centerX, centerY + halfHeight, color);
        line(stack, centerX, centerY + halfHeight, centerX - halfWidth, centerY, color);
    }

    /**
     * Shortens text to fit within maxWidth pixels, ending it with an ellipsis. A non-positive
     * width or null or empty text gives an empty string. Text that already fits comes back
     * unchanged. If even the ellipsis is wider than maxWidth, the result is empty.
     */
    static String fit(FontRenderer fontRenderer, String textValue, int maxWidth) {
        if (maxWidth <= 0 || textValue == null || textValue.isEmpty()) return "";
        if (fontRenderer.func_78256_a(textValue) <= maxWidth) return textValue;
        String suffix = "…";
        if (fontRenderer.func_78256_a(suffix) > maxWidth) return "";
        int length = textValue.length();
        // Characters are removed from the end one at a time, and the width of prefix plus ellipsis
        // is measured again on each pass, so the cost grows with the text length. The loop stops
        // at the longest prefix that fits, or at length 0, which leaves just the ellipsis because
        // its width was already checked above.
        while (length > 0 && fontRenderer.func_78256_a(textValue.substring(0, length) + suffix) > maxWidth) {
            length--;
        }
        return textValue.substring(0, Math.max(0, length)) + suffix;
    }
}

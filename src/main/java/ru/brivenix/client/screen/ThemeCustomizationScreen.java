/*
 * Draws a movable, resizable theme-settings window over the parent menu and writes each edited
 * setting into the shared ExpansionConfig, saving through ConfigStore right after. Each frame
 * paints the parent, a dim layer, the window body, the title bar, buttons and sliders, and a
 * 15-cell clock-style grid. For the first 500 ms it also paints a fading veil. A left press
 * hit-tests the same layout that drawing uses and starts one of three modes: slider drag
 * (activeSlider), window move (dragging) or edge resize (resizeMask). Later drag events act on
 * that mode, and release clears all three. Every geometry change ends in clampWindow.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import org.lwjgl.glfw.GLFW;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.ExpansionConfig;

public final class ThemeCustomizationScreen extends Screen {
    private static final long OPEN_MS = 500L;
    /**
     * Resize never goes below these sizes, but clampWindow applies the screen cap after them, so a
     * small screen can still shrink the window below them.
     */
    private static final int MIN_WIDTH = 250, MIN_HEIGHT = 280;

    private final HolyMainMenuScreen parent;
    private final long openedAt = System.currentTimeMillis();
    private int windowX, windowY, windowWidth, windowHeight;
    /**
     * Geometry saved when maximizing, restored on the second toggle.
     */
    private int restoredX, restoredY, restoredWidth, restoredHeight;
    private boolean maximized, dragging;
    /**
     * Bit set of grabbed edges: 1 left, 2 right, 4 top, 8 bottom. A bottom-right corner grab gives
     * 2|8 = 10.
     */
    private int resizeMask;
    private double pointerX, pointerY;
    /**
     * Snapshot taken at press time. Sliders reuse startX and startWidth for the grabbed slider's x
     * and width, which updateSlider reads.
     */
    private int startX, startY, startWidth, startHeight;
    /**
     * -1 means no slider is held. 0–3 are the full-width sliders and 4–6 are the R, G and B
     * sliders.
     */
    private int activeSlider = -1;

    ThemeCustomizationScreen(HolyMainMenuScreen parent) {
        super(new StringTextComponent("Настройка темы"));
        this.parent = parent;
    }

    @Override
    protected void func_231160_c_() {
        // windowWidth is 0 only before the first sizing, so later calls keep the user's geometry
        // and only re-clamp it. Example: with field_230708_k_ = 400, the width is
        // max(min(380,430), min(388,250)) = 380. With 200 it is max(180,188) = 188.
        if (windowWidth == 0) {
            windowWidth = Math.max(Math.min(field_230708_k_ - 20, 430), Math.min(field_230708_k_ - 12, MIN_WIDTH));
            windowHeight = Math.max(Math.min(field_230709_l_ - 20, 300), Math.min(field_230709_l_ - 12, MIN_HEIGHT));
            windowX = (field_230708_k_ - windowWidth) / 2;
            windowY = (field_230709_l_ - windowHeight) / 2;
        }
        clampWindow();
    }

    @Override
    public void func_230430_a_(MatrixStack m, int mx, int my, float delta) {
        // The parent is drawn first so the menu shows through the translucent layers above it.
        parent.func_230430_a_(m, mx, my, delta);
        AbstractGui.func_238467_a_(m, 0, 0, field_230708_k_, field_230709_l_, 0x3A000000);
        // Called before any glass surface in this frame is drawn.
        LiquidGlassRenderer.beginFrame(true);
        ExpansionConfig cfg = ConfigStore.get().expansion();
        if (cfg.enabled("theme_window_glass")) {
            MenuTheme.drawGlassSurface(m, windowX, windowY, windowX + windowWidth, windowY + windowHeight, 15, false, 0xE8FFFFFF);
        } else {
            // The flat style is a 12-radius outer rect with a 1-pixel inset fill on top, which
            // leaves a thin border.
            MenuTheme.roundedRectRadius(m, windowX, windowY, windowX + windowWidth, windowY + windowHeight, 12, 0xF2282B31);
            MenuTheme.roundedRectRadius(m, windowX + 1, windowY + 1, windowX + windowWidth - 1, windowY + windowHeight - 1, 11, 0xFF34373D);
        }
        drawTitleBar(m, mx, my);
        drawControls(m, mx, my, cfg);
        drawClockChoices(m, mx, my, cfg);
        drawResizeGrip(m);
        // Open animation runs for OPEN_MS; eased is the smoothstep curve 3t²−2t³, so at t = 0.5 the
        // veil alpha is round(210 × 0.5) = 105.
        float progress = Math.min(1.0F, (System.currentTimeMillis() - openedAt) / (float) OPEN_MS);
        if (progress < 1.0F) {
            float eased = progress * progress * (3.0F - 2.0F * progress);
            // The veil is drawn after all content so it covers it. The alpha goes into the top
            // byte over a fixed dark RGB.
            AbstractGui.func_238467_a_(m, 0, 0, field_230708_k_, field_230709_l_, Math.round(210.0F * (1.0F - eased)) << 24 | 0x101218);
        }
        super.func_230430_a_(m, mx, my, delta);
    }

    private void drawTitleBar(MatrixStack m, int mx, int my) {
        // The dot centres at +14, +30 and +46 must match the distance checks in the mouse-press
        // handler.
        int y = windowY + 13;
        drawTrafficLight(m, windowX + 14, y, 0xFFFF5F57, mx, my, "×");
        drawTrafficLight(m, windowX + 30, y, 0xFFFFBD2E, mx, my, "−");
        drawTrafficLight(m, windowX + 46, y, 0xFF28C840, mx, my, maximized ? "◱" : "+");
        func_238471_a_(m, field_230712_o_, "Настройка темы", windowX + windowWidth / 2, windowY + 9, 0xFFF6F7F9);
        AbstractGui.func_238467_a_(m, windowX + 8, windowY + 27, windowX + windowWidth - 8, windowY + 28, 0x2FFFFFFF);
    }

    private void drawTrafficLight(MatrixStack m, int cx, int cy, int color, int mx, int my, String symbol) {
        MenuTheme.roundedRectRadius(m, cx - 5, cy - 5, cx + 5, cy + 5, 5, color);
        // The symbol shows only while the pointer is in the 12×12 box around the dot.
        if (inside(mx, my, cx - 6, cy - 6, 12, 12)) func_238471_a_(m, field_230712_o_, symbol, cx, cy - 4, 0xB5000000);
    }

    private void drawControls(MatrixStack m, int mx, int my, ExpansionConfig cfg) {
        int pad = 12, left = windowX + pad, right = windowX + windowWidth - pad;
        int top = windowY + 35;
        // The layout switches to two columns at width 360 or more. At width 430, right − left =
        // 406 and each half is (406 − 8) / 2 = 199.
        int columns = windowWidth >= 360 ? 2 : 1;
        int gap = 8, w = (columns == 2) ? (right - left - gap) / 2 : (right - left);
        drawChoice(m, left, top, w, "Окно: " + (cfg.enabled("theme_window_glass") ? "Liquid Glass" : "macOS"), mx, my);
        drawChoice(m, columns == 2 ? left + w + gap : left, columns == 2 ? top : top + 24, w, "Импортировать фон", mx, my);
        drawChoice(m, left, top + (columns == 2 ? 23 : 47), right - left, "Сбросить настройки темы", mx, my);
        // Slider rows start 50 or 74 below top. The mouse-press handler and controlsBottom repeat
        // these offsets, so all three must change together.
        int sy = top + (columns == 2 ? 50 : 74);
        drawSlider(m, left, sy, right-left, "Тонирование", cfg.value("glass_tint", 12, 1, 100), 1, 100, mx, my);
        drawSlider(m, left, sy + 23, right-left, "Сила окрашивания", cfg.value("glass_color_strength", 18, 1, 100), 1, 100, mx, my);
        drawSlider(m, left, sy + 46, right-left, "Искажение", cfg.value("glass_distortion", 70, 0, 100), 0, 100, mx, my);
        drawSlider(m, left, sy + 69, right-left, "Размер часов", cfg.value("theme_clock_scale", 100, 50, 150), 50, 150, mx, my);
        // The colour is packed 0xRRGGBB, and each channel is pulled out with a shift and mask.
        int c = cfg.color("glass_color", 0xD9ECFF);
        // Three sliders with 4-pixel gaps, and B takes the remainder. For a 406 span, R and G are
        // 132 wide and B is 134.
        int rgbW = Math.max(56, (right - left - 8) / 3);
        drawSlider(m, left, sy + 92, rgbW, "R", c >> 16 & 255, 0, 255, mx, my);
        drawSlider(m, left + rgbW + 4, sy + 92, rgbW, "G", c >> 8 & 255, 0, 255, mx, my);
        drawSlider(m, left + (rgbW + 4) * 2, sy + 92, right - (left + (rgbW + 4) * 2), "B", c & 255, 0, 255, mx, my);
    }

    private void drawChoice(MatrixStack m, int x, int y, int w, String text, int mx, int my) {
        MenuTheme.drawGlassSurface(m, x, y, x + w, y + 20, 9, inside(mx, my, x, y, w, 20), 0xD8FFFFFF);
        func_238471_a_(m, field_230712_o_, MenuTheme.fit(field_230712_o_, text, w - 10), x + w / 2, y + 6, 0xFFF5F7FA);
    }

    private void drawSlider(MatrixStack m, int x, int y, int w, String label, int value, int min, int max, int mx, int my) {
        MenuTheme.drawGlassSurface(m, x, y, x + w, y + 19, 8, inside(mx, my, x, y, w, 19), 0xCFFFFFFF);
        int trackLeft = x + 8, trackRight = x + w - 8, trackY = y + 14;
        AbstractGui.func_238467_a_(m, trackLeft, trackY, trackRight, trackY + 2, 0x4FFFFFFF);
        // Maps the value linearly onto the track. Example: a 390 track with tint 12 in 1..100
        // gives 390 × 11 / 99 ≈ 43. The max(1, …) guard avoids dividing by zero when min equals
        // max.
        int knobX = trackLeft + Math.round((float) ((trackRight - trackLeft) * (value - min)) / Math.max(1, max - min));
        AbstractGui.func_238467_a_(m, trackLeft, trackY, knobX, trackY + 2, MenuTheme.accent());
        MenuTheme.roundedRectRadius(m, knobX - 3, trackY - 3, knobX + 4, trackY + 5, 4, 0xFFFFFFFF);
        field_230712_o_.func_238405_a_(m, label + ": " + value, x + 7, y + 3, 0xFFF5F7FA);
    }

    private void drawClockChoices(MatrixStack m, int mx, int my, ExpansionConfig cfg) {
        int left = windowX + 12, right = windowX + windowWidth - 12, top = controlsBottom();
        field_230712_o_.func_238405_a_(m, "15 вариантов часов", left, top, 0xFFF5F7FA);
        int y0 = top + 13;
        // Columns are span / 48, clamped to 3..8. A 406 span gives 8 columns of (406 − 28) / 8 =
        // 47 pixels and ceil(15/8) = 2 rows.
        int columns = Math.max(3, Math.min(8, (right - left) / 48));
        int gap = 4, cellW = (right - left - gap * (columns - 1)) / columns;
        // Cell height splits the space left above a 10-pixel bottom margin and is clamped to
        // 18..29. With too little room, the 18 minimum lets cells run past the window bottom.
        int rows = (15 + columns - 1) / columns, cellH = Math.max(18, Math.min(29, (windowY + windowHeight - 10 - y0 - gap * (rows - 1)) / Math.max(1, rows)));
        int selected = cfg.choice("theme_clock_style", 0, 15);
        for (int i = 0; i < 15; i++) {
            int x = left + (i % columns) * (cellW + gap), y = y0 + (i / columns) * (cellH + gap);
            MenuTheme.drawGlassSurface(m, x, y, x + cellW, y + cellH, 7, inside(mx, my, x, y, cellW, cellH), selected == i ? MenuTheme.accent() : 0xB8FFFFFF);
            func_238471_a_(m, field_230712_o_, clockSample(i), x + cellW / 2, y + Math.max(4, cellH / 2 - 4), selected == i ? 0xFF74F0B0 : 0xFFF7F8FA);
        }
    }

    /**
     * 115 is the RGB row's 92 offset plus its 19-pixel height plus a 4-pixel gap, so the grid
     * label starts just below the last slider row.
     */
    private int controlsBottom() { return windowY + 35 + ((windowWidth >= 360) ? 50 : 74) + 115; }

    /**
     * Index 0 and any index outside 1–14 fall to the default sample.
     */
    private static String clockSample(int i) {
        return switch (i) {
            case 1 -> "09 40"; case 2 -> "09/40"; case 3 -> "09·40"; case 4 -> "09↕40"; case 5 -> "[09:40]";
            case 6 -> "09 • 40"; case 7 -> "０９:４０"; case 8 -> "09:40_"; case 9 -> "09 ⁴⁰"; case 10 -> "◯ 09:40";
            case 11 -> "09  :  40"; case 12 -> "09/⁴⁰"; case 13 -> "▰ 09:40"; case 14 -> "09 ⇣ 40"; default -> "09:40";
        };
    }

    private void drawResizeGrip(MatrixStack m) {
        int x = windowX + windowWidth, y = windowY + windowHeight;
        // i takes 4, 7 and 10, which gives three dots along the bottom edge and three along the
        // right edge.
        for (int i = 4; i <= 10; i += 3) {
            AbstractGui.func_238467_a_(m, x - i, y - 2, x - i + 1, y - 1, 0x88FFFFFF);
            AbstractGui.func_238467_a_(m, x - 2, y - i, x - 1, y - i + 1, 0x88FFFFFF);
        }
    }

    @Override public boolean func_231044_a_(double mx, double my, int button) {
        // Only the left button is handled here. Other buttons go to the superclass.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.func_231044_a_(mx, my, button);
        int dotY = windowY + 13;
        // The red and yellow dots both leave via func_231175_as__. The hit radius is 7, a bit
        // larger than the drawn radius of 5.
        if (distance(mx, my, windowX + 14, dotY) <= 7) { func_231175_as__(); return true; }
        if (distance(mx, my, windowX + 30, dotY) <= 7) { func_231175_as__(); return true; }
        if (distance(mx, my, windowX + 46, dotY) <= 7) { toggleMaximized(); return true; }
        // Edges catch presses within 5 pixels. They are checked after the dots and before the
        // title bar and controls.
        resizeMask = resizeMask(mx, my);
        if (resizeMask != 0 && !maximized) { rememberPointer(mx, my); return true; }
        // The drag strip starts 60 pixels in to skip the dots and stops 8 pixels short of the
        // right edge.
        if (inside(mx, my, windowX + 60, windowY, windowWidth - 68, 28)) { dragging = true; rememberPointer(mx, my); return true; }
        // Repeats drawControls' layout for hit-testing, so the two must stay in step.
        int pad = 12, left = windowX + pad, right = windowX + windowWidth - pad, top = windowY + 35;
        int columns = windowWidth >= 360 ? 2 : 1;
        int gap = 8, w = (columns == 2) ? (right - left - gap) / 2 : right - left;
        if (inside(mx, my, left, top, w, 20)) { ConfigStore.get().expansion().toggle("theme_window_glass"); ConfigStore.save(); return true; }
        if (inside(mx, my, columns == 2 ? left + w + gap : left, columns == 2 ? top : top + 24, w, 20)) { parent.importBackgroundFromDialog(); return true; }
        if (inside(mx, my, left, top + (columns == 2 ? 23 : 47), right - left, 20)) { resetThemeSettings(); return true; }
        int sy = top + (columns == 2 ? 50 : 74);
        int rgbW = Math.max(56, (right - left - 8) / 3);
        // The || chain stops at the first slider hit. updateSlider then applies the press position
        // at once, so a click jumps the knob there.
        if (activateSlider(mx, my, left, sy, right - left, 0) || activateSlider(mx, my, left, sy + 23, right - left, 1) || activateSlider(mx, my, left, sy + 46, right - left, 2) || activateSlider(mx, my, left, sy + 69, right - left, 3)
            || activateSlider(mx, my, left, sy + 92, rgbW, 4) || activateSlider(mx, my, left + rgbW + 4, sy + 92, rgbW, 5) || activateSlider(mx, my, left + (rgbW + 4) * 2, sy + 92, right - (left + (rgbW + 4) * 2), 6)) { updateSlider(mx); return true; }
        // Clock style grid uses the same layout as drawClockChoices
        int y0 = controlsBottom() + 13;
        int gridColumns = Math.max(3, Math.min(8, (right - left) / 48));
        int cellGap = 4, cellW = (right - left - cellGap * (gridColumns - 1)) / gridColumns;
        int rows = (15 + gridColumns - 1) / gridColumns, cellH = Math.max(18, Math.min(29, (windowY + windowHeight - 10 - y0 - cellGap * (rows - 1)) / Math.max(1, rows)));
        // The first cell containing the pointer sets the style and saves.
        for (int i = 0; i < 15; i++) if (inside(mx, my, left + (i % gridColumns) * (cellW + cellGap), y0 + (i / gridColumns) * (cellH + cellGap), cellW, cellH)) {
            ConfigStore.get().expansion().setChoice("theme_clock_style", i, 15); ConfigStore.save(); return true;
        }
        // Presses that miss every control are still reported as handled and are not passed on.
        return true;
    }

    private boolean activateSlider(double mx, double my, int x, int y, int w, int slider) {
        if (!inside(mx, my, x, y, w, 19)) return false;
        // Stores the slider's x and width in the shared start fields for later drag updates.
        activeSlider = slider; startX = x; startWidth = w; return true;
    }

    @Override public boolean func_231045_a_(double mx, double my, int button, double dragX, double dragY) {
        // Priority is slider, then window move, then resize. Only one mode is normally set per
        // press.
        if (activeSlider >= 0) { updateSlider(mx); return true; }
        if (dragging) {
            // Adds the pointer's travel since the press to the window position saved at press
            // time.
            windowX = startX + (int) Math.round(mx - pointerX); windowY = startY + (int) Math.round(my - pointerY);
            clampWindow(); return true;
        }
        if (resizeMask != 0) { resize(mx, my); return true; }
        return super.func_231045_a_(mx, my, button, dragX, dragY);
    }
    @Override public boolean func_231048_c_(double mx, double my, int button) {
        // Release ends every mode, whichever one was active.
        dragging = false; resizeMask = 0; activeSlider = -1; return super.func_231048_c_(mx, my, button);
    }

    private void updateSlider(double mx) {
        // Fraction along the track, using the same 8-pixel inset as drawSlider. Example: startX
        // 100, width 406, pointer 300 gives (300 − 108) / 390 ≈ 0.49, so the tint becomes 1 +
        // round(48.7) = 50.
        float p = Math.max(0, Math.min(1, (float) ((mx - startX - 8.0) / Math.max(1.0, startWidth - 16.0))));
        ExpansionConfig cfg = ConfigStore.get().expansion();
        if (activeSlider == 0) cfg.setValue("glass_tint", 1 + Math.round(p * 99), 1, 100);
        else if (activeSlider == 1) cfg.setValue("glass_color_strength", 1 + Math.round(p * 99), 1, 100);
        else if (activeSlider == 2) cfg.setValue("glass_distortion", Math.round(p * 100), 0, 100);
        else if (activeSlider == 3) cfg.setValue("theme_clock_scale", 50 + Math.round(p * 100), 50, 150);
        else {
            int color = cfg.color("glass_color", 0xD9ECFF); int value = Math.round(p * 255);
            // Each branch masks out one channel and ORs in the new byte. Setting G to 128 on
            // 0xD9ECFF gives 0xD900FF | 0x8000 = 0xD980FF.
            if (activeSlider == 4) color = (color & 0x00FFFF) | (value << 16);
            if (activeSlider == 5) color = (color & 0xFF00FF) | (value << 8);
            if (activeSlider == 6) color = (color & 0xFFFF00) | value;
            cfg.setColor("glass_color", color);
        }
        ConfigStore.save();
    }

    private void resetThemeSettings() {
        ExpansionConfig cfg = ConfigStore.get().expansion();
        // These are the same defaults drawControls falls back to when reading the config.
        cfg.setEnabled("theme_window_glass", true); cfg.setChoice("theme_clock_style", 0, 15);
        cfg.setValue("theme_clock_scale", 100, 50, 150); cfg.setValue("glass_tint", 12, 1, 100);
        cfg.setValue("glass_color_strength", 18, 1, 100); cfg.setValue("glass_distortion", 70, 0, 100); cfg.setColor("glass_color", 0xD9ECFF); ConfigStore.save();
    }

    private void rememberPointer(double mx, double my) { pointerX = mx; pointerY = my; startX = windowX; startY = windowY; startWidth = windowWidth; startHeight = windowHeight; }
    private int resizeMask(double mx, double my) { int m=0; if(Math.abs(mx-windowX)<=5)m|=1; if(Math.abs(mx-(windowX+windowWidth))<=5)m|=2; if(Math.abs(my-windowY)<=5)m|=4; if(Math.abs(my-(windowY+windowHeight))<=5)m|=8; return m; }
    private void resize(double mx, double my) {
        int dx=(int)Math.round(mx-pointerX), dy=(int)Math.round(my-pointerY);
        // Dragging the left edge holds the right edge fixed. With startX 100, startWidth 300 and
        // dx −20, the width becomes 320 and windowX becomes 80.
        if((resizeMask&1)!=0){int w=Math.max(MIN_WIDTH,startWidth-dx);windowX=startX+startWidth-w;windowWidth=w;}
        if((resizeMask&2)!=0)windowWidth=Math.max(MIN_WIDTH,startWidth+dx);
        if((resizeMask&4)!=0){int h=Math.max(MIN_HEIGHT,startHeight-dy);windowY=startY+startHeight-h;windowHeight=h;}
        if((resizeMask&8)!=0)windowHeight=Math.max(MIN_HEIGHT,startHeight+dy); clampWindow();
    }
    /**
     * Maximizing fills the screen with a 5-pixel margin, after saving the current geometry for the
     * next toggle to restore.
     */
    private void toggleMaximized() { if(!maximized){restoredX=windowX;restoredY=windowY;restoredWidth=windowWidth;restoredHeight=windowHeight;windowX=5;windowY=5;windowWidth=field_230708_k_-10;windowHeight=field_230709_l_-10;} else{windowX=restoredX;windowY=restoredY;windowWidth=restoredWidth;windowHeight=restoredHeight;} maximized=!maximized; clampWindow(); }
    private void clampWindow() {
        // Width and height are clamped first because the position bounds depend on them. The
        // screen cap minus 4 wins over the minimum size.
        windowWidth=Math.min(field_230708_k_-4,Math.max(MIN_WIDTH,windowWidth)); windowHeight=Math.min(field_230709_l_-4,Math.max(MIN_HEIGHT,windowHeight));
        // Keeps a 2-pixel margin on every side. max(2, …) wins if the window still cannot fit.
        windowX=Math.max(2,Math.min(field_230708_k_-windowWidth-2,windowX)); windowY=Math.max(2,Math.min(field_230709_l_-windowHeight-2,windowY));
    }
    /**
     * Hands the parent to field_230706_i_.func_147108_a. The red dot, yellow dot and Escape all
     * leave this way.
     */
    @Override public void func_231175_as__() { field_230706_i_.func_147108_a(parent); }
    /**
     * Escape returns to the parent menu.
     */
    @Override public boolean func_231046_a_(int key, int scanCode, int modifiers) { if(key==GLFW.GLFW_KEY_ESCAPE){func_231175_as__();return true;} return super.func_231046_a_(key,scanCode,modifiers); }
    @Override public boolean func_231177_au__() { return false; }
    /**
     * Half-open rectangle: the left and top edges count, the right and bottom edges do not.
     */
    private static boolean inside(double mx,double my,int x,int y,int w,int h){return mx>=x&&mx<x+w&&my>=y&&my<y+h;}
    /**
     * Euclidean distance, used for the round hit areas of the title-bar dots.
     */
    private static double distance(double x1,double y1,double x2,double y2){double dx=x1-x2,dy=y1-y2;return Math.sqrt(dx*dx+dy*dy);}
}

/*
 * Shows one of five atmosphere-effect pages, chosen by Page, inside a themed area split into two
 * equal columns with an 8 px gap. Each page adds an enable toggle and one or more sliders bound to
 * FilterConfig setters. The fireflies and vignette pages also add a row of three 0–255 sliders
 * that edit the red, green and blue bytes of one packed colour value. Sliders save through
 * ConfigStore on every change. Toggles save and then reopen a new screen on the same page, so
 * their ON/OFF labels are rebuilt.
 */
package ru.brivenix.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.client.gui.screen.Screen;
import net.minecraft.util.text.StringTextComponent;

import ru.brivenix.config.ConfigStore;
import ru.brivenix.config.FilterConfig;

/**
 * Dedicated 2-column pages for advanced atmosphere controls.
 */
public final class ExtraVisualSettingsScreen extends HolySettingsScreen {
    /**
     * The label is used as the screen title.
     */
    public enum Page {
        FIREFLIES("Светлячки"), VIGNETTE("Виньетка"), SCANLINES("Скан-линии"), GRAIN("Плёночное зерно"), LETTERBOX("Кино-полосы");
        private final String label;
        Page(String label) { this.label = label; }
    }

    private final Screen parent;
    private final Page page;
    private int contentWidth;
    private int columnWidth;

    public ExtraVisualSettingsScreen(Screen parent, Page page) {
        // A null page gets a generic title, while the content falls back to FIREFLIES on the next
        // line.
        super(new StringTextComponent(page == null ? "Атмосферные эффекты" : page.label));
        this.parent = parent;
        this.page = page == null ? Page.FIREFLIES : page;
    }

    @Override
    protected void func_231160_c_() {
        FilterConfig config = ConfigStore.get();
        contentWidth = themedContentWidth(440);
        // Recomputes contentWidth so two whole columns plus the gap fill it exactly; for example,
        // 441 gives columns of (441 - 8) / 2 = 216 and a content width of 440.
        columnWidth = (contentWidth - 8) / 2; contentWidth = columnWidth * 2 + 8;
        // The right column starts after the first column and the 8 px gap.
        int left = centeredContentLeft(contentWidth), right = left + columnWidth + 8;
        // Never higher than y 28, whatever themedTop returns.
        int top = Math.max(themedTop() + 38, 28);
        switch (page) {
            case VIGNETTE: vignette(config, left, right, top); break;
            case SCANLINES: scanlines(config, left, right, top); break;
            case GRAIN: grain(config, left, right, top); break;
            case LETTERBOX: letterbox(config, left, right, top); break;
            // FIREFLIES is reached through the default branch.
            default: fireflies(config, left, right, top); break;
        }
    }

    /**
     * The only page that pairs widgets side by side: toggle and count (8–96) on the first row,
     * radius (6–48) on the second, and the colour row on the third.
     */
    private void fireflies(FilterConfig config, int left, int right, int top) {
        func_230480_a_(toggle(left, top, columnWidth, "Светлячки", config.firefliesEnabled(), () -> { config.setFirefliesEnabled(!config.firefliesEnabled()); reopen(); }));
        func_230480_a_(slider(right, top, columnWidth, 8, 96, config.firefliesCount(), v -> "Количество: " + v, config::setFirefliesCount));
        func_230480_a_(slider(left, top + 28, columnWidth, 6, 48, config.firefliesRadius(), v -> "Радиус: " + v, config::setFirefliesRadius));
        colorRow(left, top + 56, "Свет", config::firefliesColor, config::setFirefliesColor);
    }

    private void vignette(FilterConfig config, int left, int right, int top) {
        // Single-column pages give each widget the full contentWidth.
        func_230480_a_(toggle(left, top, contentWidth, "Виньетка", config.screenVignetteEnabled(), () -> { config.setScreenVignetteEnabled(!config.screenVignetteEnabled()); reopen(); }));
        func_230480_a_(slider(left, top + 28, contentWidth, 0, 180, config.screenVignetteAlpha(), v -> "Сила: " + v, config::setScreenVignetteAlpha));
        colorRow(left, top + 56, "Край", config::screenVignetteColor, config::setScreenVignetteColor);
    }

    private void scanlines(FilterConfig config, int left, int right, int top) {
        func_230480_a_(toggle(left, top, contentWidth, "Скан-линии", config.screenScanlinesEnabled(), () -> { config.setScreenScanlinesEnabled(!config.screenScanlinesEnabled()); reopen(); }));
        func_230480_a_(slider(left, top + 28, contentWidth, 0, 80, config.screenScanlinesAlpha(), v -> "Интенсивность: " + v, config::setScreenScanlinesAlpha));
    }

    private void grain(FilterConfig config, int left, int right, int top) {
        func_230480_a_(toggle(left, top, contentWidth, "Плёночное зерно", config.screenGrainEnabled(), () -> { config.setScreenGrainEnabled(!config.screenGrainEnabled()); reopen(); }));
        func_230480_a_(slider(left, top + 28, contentWidth, 0, 80, config.screenGrainAlpha(), v -> "Интенсивность: " + v, config::setScreenGrainAlpha));
    }

    private void letterbox(FilterConfig config, int left, int right, int top) {
        func_230480_a_(toggle(left, top, contentWidth, "Кино-полосы", config.screenLetterboxEnabled(), () -> { config.setScreenLetterboxEnabled(!config.screenLetterboxEnabled()); reopen(); }));
        func_230480_a_(slider(left, top + 28, contentWidth, 4, 80, config.screenLetterboxSize(), v -> "Размер: " + v + " px", config::setScreenLetterboxSize));
    }

    private void colorRow(int x, int y, String prefix, IntSupplier getter, IntConsumer setter) {
        int color = getter.getAsInt();
        // Each channel slider gets a third of the width after two 8 px gaps, at least 28 px; for
        // example, 440 gives w = 141 and step = 149, so B ends at 298 + 141 = 439.
        int w = Math.max(28, (contentWidth - 16) / 3), step = w + 8;
        // Shifts of 16, 8 and 0 select the R, G and B byte of the packed colour.
        func_230480_a_(channel(x, y, w, prefix + " R", (color >> 16) & 255, 16, getter, setter));
        func_230480_a_(channel(x + step, y, w, prefix + " G", (color >> 8) & 255, 8, getter, setter));
        func_230480_a_(channel(x + step * 2, y, w, prefix + " B", color & 255, 0, getter, setter));
    }

    private IntSlider channel(int x, int y, int w, String label, int value, int shift, IntSupplier getter, IntConsumer setter) {
        // Re-reads the current colour when the slider moves, so edits made through the sibling
        // channels are kept. The mask clears only this channel's 8 bits; for example, 0x123456
        // with G set to 0xFF gives 0x12FF56. Bits above 24 pass through unchanged.
        return slider(x, y, w, 0, 255, value, v -> label + ": " + v, v -> setter.accept((getter.getAsInt() & ~(255 << shift)) | (v << shift)));
    }

    private IntSlider slider(int x, int y, int w, int min, int max, int value, IntFunction<String> formatter, IntConsumer setter) {
        // Wraps every setter so each slider change is saved at once.
        return new IntSlider(x, y, w, 20, min, max, value, formatter, v -> { setter.accept(v); ConfigStore.save(); });
    }

    private HolyButton toggle(int x, int y, int w, String label, boolean value, Runnable action) {
        return new HolyButton(x, y, w, 20, new StringTextComponent(label + ": " + (value ? "ВКЛ" : "ВЫКЛ")), button -> action.run());
    }

    /**
     * Passes the same parent and page, so a toggle leaves the user where they were.
     */
    private void reopen() { ConfigStore.save(); this.field_230706_i_.func_147108_a(new ExtraVisualSettingsScreen(parent, page)); }

    @Override
    public void func_230430_a_(MatrixStack matrices, int mx, int my, float delta) {
        func_230446_a_(matrices);
        // The title is placed relative to themedTop, not the raw screen top.
        func_238472_a_(matrices, this.field_230712_o_, this.field_230704_d_, this.field_230708_k_ / 2, themedTop() + 13, 0xFFF4F1FF);
        super.func_230430_a_(matrices, mx, my, delta);
    }

    @Override
    public void func_231175_as__() { this.field_230706_i_.func_147108_a(parent); }
}
